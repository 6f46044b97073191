// Stand-in for Google Mobile Ads' NativeAdOptions (the real SDK can't be had here): empty options made by its Builder.
package com.google.android.gms.ads.formats;

public class c {
    public static class a {
        public a a(com.google.android.gms.ads.k videoOptions) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
