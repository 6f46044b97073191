// Stand-in for Google Mobile Ads' VideoController (the real SDK can't be had here): the test ad has no video.
package com.google.android.gms.ads;

public class j {
    public boolean b() {
        return false;
    }

    public void a(a callbacks) {
    }

    public abstract static class a {
        public void d() {
        }
    }
}
