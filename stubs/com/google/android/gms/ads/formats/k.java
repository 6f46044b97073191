// Stand-in for Google Mobile Ads' UnifiedNativeAd (the real SDK can't be had here): one plain test native ad.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.j;
import java.util.Collections;
import java.util.List;

public class k {
    private final j videoController = new j();

    public interface a {
        void a(k nativeAd);
    }

    public String a() {
        return "Test Ad: Google native ad";
    }

    public List<b.b_2> b() {
        return Collections.singletonList(image(Color.LTGRAY));
    }

    public String c() {
        return "This is a test native ad.";
    }

    public b.b_2 d() {
        return image(Color.GRAY);
    }

    public String e() {
        return "Install";
    }

    public String f() {
        return null;
    }

    public Double g() {
        return 4.5;
    }

    public String h() {
        return "Google Play";
    }

    public String i() {
        return null;
    }

    public j j() {
        return videoController;
    }

    private static b.b_2 image(final int color) {
        return new b.b_2() {
            @Override
            public Drawable a() {
                return new ColorDrawable(color);
            }
        };
    }
}
