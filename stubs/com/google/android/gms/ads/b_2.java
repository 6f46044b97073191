// Stand-in for Google Mobile Ads' native AdLoader (the real SDK can't be had here): delivers one plain test native ad on each load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private final com.google.android.gms.ads.formats.k.a nativeListener;
    private final AdListener adListener;

    private b_2(com.google.android.gms.ads.formats.k.a nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                nativeListener.a(new com.google.android.gms.ads.formats.k());
                adListener.b();
            }
        });
    }

    public static class a {
        private com.google.android.gms.ads.formats.k.a nativeListener;
        private AdListener adListener;

        public a(Context context, String adUnitId) {
        }

        public a a(com.google.android.gms.ads.formats.k.a listener) {
            this.nativeListener = listener;
            return this;
        }

        public a a(com.google.android.gms.ads.formats.c nativeAdOptions) {
            return this;
        }

        public a a(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(nativeListener, adListener);
        }
    }
}
