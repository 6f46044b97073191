/*
 * Drives the splash screen, the second splash screen and the exit screen through Robolectric. It
 * checks which activity each button starts, with what request code and flags, and how results
 * travel back so that confirming exit finishes the whole chain. Helpers flatten an exit screen's
 * app grids into strings. cached builds an exit screen from a list stored in preferences, with the
 * network off.
 */
package com.weltevik.girlvoicechanger;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.weltevik.girlvoicechanger.SplashTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.android.gms.ads.InterstitialAd;
import com.weltevik.girlvoicechanger.splashexit.activities.ExitActivity;
import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity;
import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity2;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class ExitFlowTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start, resume and visible.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the start-for-result request that the tap made.
     */
    static IntentForResult tapStart(SplashActivity splash) {
        splash.findViewById(R.id.ll_start).performClick();
        return shadowOf(splash).getNextStartedActivityForResult();
    }

    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static String viewed(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getAction() + " " + next.getDataString();
    }

    // A list's rows: columns, then app names
    static String grid(Activity activity, int id) {
        ViewGroup list = activity.findViewById(id);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            // A row's weight sum gives its column count, and the "Install|" text each entry
            // carries is stripped so only names remain; two apps in a three-column row give
            // "3:D|E| ".
            rows.append((int) row.getWeightSum()).append(':').append(texts(row).replace("Install|", "")).append(' ');
        }
        return rows.toString();
    }

    static String lists(Activity exit) {
        return grid(exit, R.id.rvAppList_top) + "/" + grid(exit, R.id.rvAppList);
    }

    // An exit screen started offline over a cached list
    ExitActivity cached(String... names) {
        StringBuilder apps = new StringBuilder();
        for (String name : names) {
            apps.append(apps.length() > 0 ? "," : "").append("{\"application_name\":\"").append(name)
                    .append("\",\"application_link\":\"x\",\"icon_link\":\"x\"}");
        }
        // Links and icons are plain "x"; only the names are asserted.
        AppConfig.saveString(context, "exit_json", "{\"data\":[" + apps + "]}");
        offline();
        ExitActivity exit = open(ExitActivity.class, null);
        // Offline, the receiver shows the exit_json just stored instead of calling the backend.
        connectivityBroadcast();
        return exit;
    }

    @Test
    public void splashStartOpensSplash2ShowsInterstitialLoadsAnother() throws Exception {
        SplashActivity splash = open(SplashActivity.class, null);
        // Reflection reaches the activity's private interstitialAd field so the test can observe
        // its load state.
        Field field = SplashActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(splash);
        assertTrue(ad.isLoaded());
        IntentForResult next = tapStart(splash);
        assertEquals(SplashActivity2.class.getName(), name(next.intent));
        // Started for result, so the splash later receives SplashActivity2's result.
        assertEquals(1010, next.requestCode);
        // Showing the ad on tap uses it up, so isLoaded is false until a new ad has been requested
        // and loaded.
        assertFalse("shown", ad.isLoaded());
        idleUntil(ad::isLoaded);
    }

    @Test
    public void splash2OpensRecorderLinksExitListAndExitScreen() throws Exception {
        // The links are set directly, so this part of the test needs no backend list.
        AppConfig.privacyLink = "http://x/privacy";
        AppConfig.acLink = "http://x/more";
        SplashActivity2 s2 = open(SplashActivity2.class, null);
        s2.findViewById(R.id.txt_start).performClick();
        assertEquals(MainActivity.class.getName(), name(shadowOf(s2).getNextStartedActivity()));
        s2.findViewById(R.id.txt_privacy).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://x/privacy", viewed(s2));
        s2.findViewById(R.id.txt_more_apps).performClick();
        assertEquals(Intent.ACTION_VIEW + " http://x/more", viewed(s2));

        serveList("perfect_app_solution_exit", "ExitOne");
        connectivityBroadcast();
        idleUntil(() -> AppConfig.exitApps.size() == 1);

        s2.onBackPressed();
        // Back on the second splash screen starts the exit screen for a result.
        assertEquals(ExitActivity.class.getName(), name(shadowOf(s2).getNextStartedActivityForResult().intent));
    }

    @Test
    public void exitRateUsOpensMarketAndNoRestartsSplash() {
        ExitActivity exit = open(ExitActivity.class, null);
        exit.findViewById(R.id.llRateUs).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.weltevik.girlvoicechanger", viewed(exit));
        exit.findViewById(R.id.txtNo).performClick();
        Intent splash = shadowOf(exit).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), name(splash));
        // New task plus clear task empties the back stack, so the splash screen starts afresh.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitYesShowsInterstitialThenAdDialogThatClosesAll() throws Exception {
        SplashActivity splash = open(SplashActivity.class, null);
        IntentForResult toS2 = tapStart(splash);
        // Each activity is built from the exact intent its predecessor started, so results can be
        // routed back up the chain at the end.
        SplashActivity2 s2 = open(SplashActivity2.class, toS2.intent);
        s2.onBackPressed();
        IntentForResult toExit = shadowOf(s2).getNextStartedActivityForResult();
        ExitActivity exit = open(ExitActivity.class, toExit.intent);
        exit.findViewById(R.id.txtYes).performClick();
        // No dialog appears right after Yes, because the interstitial is shown first and the
        // dialog only turns up later, hence the wait.
        assertNull("interstitial first", ShadowDialog.getLatestDialog());
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        View ad = dialog.findViewById(R.id.llAd);
        assertEquals("Test Ad: Google native ad||This is a test native ad.||Google Play|Install|", texts(ad));
        String shown = "";
        for (int id : new int[] {R.id.ad_app_icon, R.id.ad_price, R.id.ad_store, R.id.ad_stars,
            R.id.ad_advertiser, R.id.ad_image, R.id.ad_media}) {
            shown += ad.findViewById(id).getVisibility() + ",";
        }
        // Visibility codes are 0 for VISIBLE, 4 for INVISIBLE and 8 for GONE: price and advertiser
        // are hidden and the media view is removed for this ad.
        assertEquals("0,4,0,0,4,0,8,", shown);
        assertEquals(4.5f, ((RatingBar) ad.findViewById(R.id.ad_stars)).getRating(), 0.01f);
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_app_icon)).getDrawable());
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable());

        dialog.findViewById(R.id.exit_dialogtext).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(RESULT_OK, shadowOf(exit).getResultCode());
        // Results are handed back by hand: the exit screen's RESULT_OK finishes SplashActivity2,
        // whose own result then finishes the splash screen with RESULT_OK.
        shadowOf(s2).receiveResult(toExit.intent, RESULT_OK, shadowOf(exit).getResultIntent());
        assertTrue(s2.isFinishing());
        shadowOf(splash).receiveResult(toS2.intent, shadowOf(s2).getResultCode(), shadowOf(s2).getResultIntent());
        assertTrue(splash.isFinishing());
        assertEquals(RESULT_OK, shadowOf(splash).getResultCode());
    }

    @Test
    public void exitYesWithoutLoadedInterstitialShowsThankYouAtOnce() {
        // not visible yet: no interstitial loaded
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).create().start().resume().get();
        exit.findViewById(R.id.txtYes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashClosesOnOkWithoutPassingExitAndStaysOnCancel() {
        SplashActivity plain = open(SplashActivity.class, null);
        // On OK the splash screen finishes but sets no result of its own, so its code stays
        // RESULT_CANCELED; on cancel it stays open.
        shadowOf(plain).receiveResult(tapStart(plain).intent, RESULT_OK, new Intent());
        assertTrue(plain.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(plain).getResultCode());
        SplashActivity canceled = open(SplashActivity.class, null);
        shadowOf(canceled).receiveResult(tapStart(canceled).intent, RESULT_CANCELED, null);
        assertFalse(canceled.isFinishing());
    }

    @Test
    public void exitShowsThreeAppsOnTopRestBelowOnlineAndCached() throws Exception {
        // With five apps, three fill the top row and the other two sit in a three-column row
        // below, whether the list is fetched online or read from the cache.
        serveList("demo_studio_exit", "A", "B", "C", "D", "E");
        ExitActivity online = open(ExitActivity.class, null);
        connectivityBroadcast();
        // Waits until the last app reaches the lower grid, which means the fetch and the layout
        // are done.
        idleUntil(() -> grid(online, R.id.rvAppList).contains("E"));
        assertEquals("3:A|B|C| /3:D|E| ", lists(online));
        assertEquals("3:A|B|C| /3:D|E| ", lists(cached("A", "B", "C", "D", "E")));
    }

    @Test
    public void exitTopRowHasAColumnPerAppBelowThree() {
        // With fewer than three apps, the top row has one column per app and the lower grid stays
        // empty.
        assertEquals("1:A| /", lists(cached("A")));
        assertEquals("2:A|B| /", lists(cached("A", "B")));
    }
}
