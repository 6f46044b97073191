// Stand-in for Google Mobile Ads' VideoOptions (the real SDK can't be had here): empty options made by its Builder.
package com.google.android.gms.ads;

public class k {
    public static class a {
        public k a() {
            return new k();
        }
    }
}
