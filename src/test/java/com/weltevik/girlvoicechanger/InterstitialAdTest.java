/*
 * Loads the app's own interstitial against the test backend and checks both outcomes: an image and
 * link from InterstitialAd.ads when an entry exists, and a failure message when the list is empty.
 */
package com.weltevik.girlvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import com.weltevik.girlvoicechanger.splashexit.e.AdItem;
import com.weltevik.girlvoicechanger.splashexit.e.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

// The app's own interstitial, a public call with no caller in the app.
public class InterstitialAdTest extends AppTestBase {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array so the anonymous listener can store the outcome; null means no callback
     * has run yet.
     */
    String[] result = {null};

    InterstitialAd load() throws Exception {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setListener(new InterstitialAd.AdListener() {
            @Override
            public void onLoaded() {
                result[0] = "loaded";
            }

            @Override
            public void onFailed(String msg) {
                result[0] = msg;
            }
        });
        ad.loadAd();
        // Waits for either callback, so the test can then assert which one ran.
        idleUntil(() -> result[0] != null);
        return ad;
    }

    @Test
    public void showsBackendAdImageAndOpensItsLink() throws Exception {
        write("images/n.png", PNG);
        AdItem item = new AdItem();
        // An absolute URL on the backend, which showImage turns into the view's bitmap.
        item.setNativeAd(backend.url() + "/images/n.png");
        item.setLink("market://details?id=ad");
        InterstitialAd.ads.add(item);
        InterstitialAd ad = load();
        assertEquals("loaded", result[0]);
        ImageView image = new ImageView(activity);
        ad.showImage(image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        Button button = new Button(activity);
        ad.attachClickListener(button);
        // The click starts an activity with the ad's link as its data.
        button.performClick();
        assertEquals("market://details?id=ad", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noAdsReportsFailure() throws Exception {
        load();
        // The base set-up leaves InterstitialAd.ads empty, so loadAd reports this message.
        assertEquals("No Ads Found", result[0]);
    }
}
