// Stand-in for Google Mobile Ads' NativeAd (the real SDK can't be had here): holds only the ad image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class b {
    public abstract static class b_2 {
        public abstract Drawable a();
    }
}
