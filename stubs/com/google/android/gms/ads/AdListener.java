// Stand-in for Google Mobile Ads' AdListener (the real SDK can't be had here): empty callbacks for callers to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
