// Stand-in for Facebook Audience Network's NativeAdListener (the real SDK can't be had here): native ad callbacks.
package com.facebook.ads;

public interface NativeAdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
