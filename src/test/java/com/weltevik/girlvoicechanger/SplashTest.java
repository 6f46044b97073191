/*
 * Checks the first screen: that it is the launcher activity, and what it shows from the backend
 * lists online or from cached JSON offline. It also checks how empty and malformed responses leave
 * the shared lists, that the device token is registered once, and how the custom ad list is filled
 * and cleared. The texts helper flattens a view tree into its strings so that a whole list can be
 * asserted as one string.
 */
package com.weltevik.girlvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;
import com.weltevik.girlvoicechanger.splashexit.b.TokenFetcher;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;
import com.weltevik.girlvoicechanger.splashexit.e.AdItem;
import com.weltevik.girlvoicechanger.splashexit.e.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTestBase {

    /**
     * Depth-first: a TextView gives its text plus "|", a group gives the texts of its children in
     * order, and any other view gives nothing; a list of Alpha and Beta rows gives "Alpha|Beta|".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void launcherStartsSplashOnFreshInstall() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The manifest's launcher entry must resolve to SplashActivity.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_start).getVisibility());
        assertTrue(texts(splash.findViewById(R.id.ll_start)).contains("Start"));
    }

    @Test
    public void onlineSplashShowsBackendListsAndNativeAd() throws Exception {
        serveList("perfect_app_solution_splash", "Alpha", "Beta", "Gamma", "Delta");
        serveList("perfect_app_solution_exit", "ExitOne");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityBroadcast();
        final ImageView icon = (ImageView) splash.findViewById(R.id.img_explore_app_icon);
        // Waits for the exit list and for the explore icon's image, which is set as a
        // TransitionDrawable once loaded.
        idleUntil(() -> AppConfig.exitApps.size() == 1 && icon != null && icon.getDrawable() instanceof TransitionDrawable);
        assertEquals("Alpha|Beta|Gamma|Delta|", texts(splash.findViewById(R.id.recycler_all_apps)));
        // ${base} in the served JSON has been replaced with the backend URL.
        assertEquals(backend.url() + "/privacy", AppConfig.privacyLink);
        assertEquals(backend.url() + "/more", AppConfig.acLink);
        // Fetched JSON is cached in preferences under splash_json and exit_json for offline
        // starts.
        assertTrue(AppConfig.readPref(splash, "splash_json").contains("Gamma"));
        assertTrue(AppConfig.readPref(splash, "exit_json").contains("ExitOne"));
        assertEquals("Test Ad: Facebook native ad|Sponsored|Test ad|This is a test native ad.|Install Now|",
                texts(splash.findViewById(R.id.native_ad_container)));
    }

    @Test
    public void offlineSplashShowsCachedListOrNothing() throws Exception {
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityBroadcast();
        // Offline with nothing cached, the list stays empty.
        assertEquals("", texts(splash.findViewById(R.id.recycler_all_apps)));
        AppConfig.saveString(context, "splash_json", "{\"privacy_link\":\"p\",\"ac_link\":\"a\",\"data\":"
                + "[{\"application_name\":\"Cached\",\"application_link\":\"l\",\"icon_link\":\"i\"}]}");
        // A second broadcast makes the screen read the cache just stored.
        connectivityBroadcast();
        assertEquals("Cached|", texts(splash.findViewById(R.id.recycler_all_apps)));
        assertEquals("p", AppConfig.privacyLink);
        // No token registration reaches the backend while offline.
        assertTrue(backend.registrations().isEmpty());
    }

    @Test
    public void emptyListHidesResponseAndBackendErrorsLeaveEmptyLists() throws Exception {
        serveList("perfect_app_solution_splash");
        // Malformed exit JSON, together with no app_list file at all, exercises the error paths.
        write("app_link/perfect_app_solution_exit/" + AppConfig.appId + ".json", "{not json");
        // The old list references are kept so the wait can tell when the app has replaced them,
        // even with empty lists.
        final List<AppItem> exitBefore = AppConfig.exitApps;
        final List<AdItem> adsBefore = InterstitialAd.ads;
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityBroadcast();
        // Done once both lists have been replaced and the empty splash list has hidden
        // ll_response.
        idleUntil(() -> AppConfig.exitApps != exitBefore && InterstitialAd.ads != adsBefore
                && splash.findViewById(R.id.ll_response).getVisibility() == View.GONE);
        assertTrue(AppConfig.apps.isEmpty());
        assertTrue(AppConfig.exitApps.isEmpty());
        assertTrue(InterstitialAd.ads.isEmpty());
    }

    @Test
    public void tokenRegisteredOnFirstStartOnly() throws Exception {
        serveList("perfect_app_solution_exit", "ExitOne");
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        connectivityBroadcast();
        // The token preference marks registration as done.
        idleUntil(() -> AppConfig.hasPref(context, "token"));
        first.pause();
        // The first registration carries the app id and the app's name.
        assertArrayEquals(new String[]{AppConfig.appId, "Girl Voice Changer"}, backend.registrations().get(0));
        AppConfig.exitApps = new ArrayList<>();
        Robolectric.buildActivity(SplashActivity.class).setup();
        connectivityBroadcast();
        idleUntil(() -> !AppConfig.exitApps.isEmpty());
        // A second start with the token saved makes no new registration.
        assertEquals(1, backend.registrations().size());
        // TokenFetcher sends whatever string it is given, which appears as the second field.
        new TokenFetcher(context).execute("device-42");
        idleUntil(() -> backend.registrations().size() == 2);
        assertEquals("device-42", backend.registrations().get(1)[1]);
    }

    @Test
    public void customAdsListFromBackend() throws Exception {
        String list = "app_list/" + AppConfig.appId + ".json";
        write(list, "{\"status\":true,\"data\":[{\"application_name\":\"Ad\",\"application_link\":\"market://ad\","
                + "\"icon_link\":\"i\",\"interstitial\":\"i.png\",\"native\":\"n.png\",\"banner\":\"b.png\",\"desc\":\"d\"}]}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        connectivityBroadcast();
        idleUntil(() -> InterstitialAd.ads.size() == 1);
        // The relative native image name is prefixed with adImageBaseUrl.
        assertEquals(backend.url() + "/images/n.png", InterstitialAd.ads.get(0).getNativeAd());
        assertEquals("market://ad", InterstitialAd.ads.get(0).getLink());
        write(list, "{\"status\":false}");
        // A response with status false empties the ad list on the next fetch.
        connectivityBroadcast();
        idleUntil(() -> InterstitialAd.ads.isEmpty());
    }
}
