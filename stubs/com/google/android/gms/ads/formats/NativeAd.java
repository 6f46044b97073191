// Stand-in for Google Mobile Ads' NativeAd (the real SDK can't be had here): holds only the ad image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
