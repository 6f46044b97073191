// Stand-in for Google Mobile Ads' UnifiedNativeAd (the real SDK can't be had here): one plain test native ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.VideoController;
import java.util.Collections;
import java.util.List;

/**
 * Every getter returns a fixed test value, with images as plain colour drawables, unlike the SDK,
 * where they come from the loaded ad.
 */
public class UnifiedNativeAd {
    private final VideoController videoController = new VideoController();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }

    public String getHeadline() {
        return "Test Ad: Google native ad";
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(image(Color.LTGRAY));
    }

    public String getBody() {
        return "This is a test native ad.";
    }

    public NativeAd.Image getIcon() {
        return image(Color.GRAY);
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getAdvertiser() {
        return null;
    }

    public Double getStarRating() {
        return 4.5;
    }

    public String getStore() {
        return "Google Play";
    }

    public String getPrice() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    private static NativeAd.Image image(final int color) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }
        };
    }
}
