// Stand-in for Facebook Audience Network's NativeAd (the real SDK can't be had here): delivers one plain test ad on each load.
package com.facebook.ads;

import android.content.Context;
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

    public void i() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(NativeAd.this);
            }
        });
    }

    public String m() {
        return "Test Ad: Facebook native ad";
    }

    public String n() {
        return "This is a test native ad.";
    }

    public String o() {
        return "Install Now";
    }

    public boolean k() {
        String callToAction = o();
        return callToAction != null && !callToAction.isEmpty();
    }

    public String p() {
        return "Test ad";
    }

    public String q() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
