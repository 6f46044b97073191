// Stand-in for Facebook Audience Network's NativeAd (the real SDK can't be had here): delivers one plain test ad on each load.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, loading never fails: onError is never called and the placement id is
     * ignored.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdvertiserName() {
        return "Test Ad: Facebook native ad";
    }

    public String getAdBodyText() {
        return "This is a test native ad.";
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public boolean hasCallToAction() {
        String callToAction = getAdCallToAction();
        return callToAction != null && !callToAction.isEmpty();
    }

    public String getAdSocialContext() {
        return "Test ad";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    // The SDK shows the ad's icon and media in these views; plain colours stand for them here.
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        iconView.setBackgroundColor(Color.GRAY);
        mediaView.setBackgroundColor(Color.LTGRAY);
    }
}
