// Stand-in for Google Mobile Ads' VideoOptions (the real SDK can't be had here): empty options made by its Builder.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
