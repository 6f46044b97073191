package com.weltevik.girlvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTestBase {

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
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_start).getVisibility());
        assertTrue(texts(splash.findViewById(R.id.ll_start)).contains("Start"));
    }

    @Test
    public void onlineSplashShowsAndCachesBackendLists() throws Exception {
        serveList("perfect_app_solution_splash", "Alpha", "Beta", "Gamma", "Delta");
        serveList("perfect_app_solution_exit", "ExitOne");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        connectivityBroadcast();
        idleUntil(() -> AppConfig.exitApps.size() == 1 && texts(splash.findViewById(R.id.recycler_all_apps)).contains("Delta"));
        assertEquals("Alpha|Beta|Gamma|Delta|", texts(splash.findViewById(R.id.recycler_all_apps)));
        assertEquals(backend.url() + "/privacy", AppConfig.privacyLink);
        assertTrue(AppConfig.readPref(splash, "splash_json").contains("Gamma"));
        assertTrue(AppConfig.readPref(splash, "exit_json").contains("ExitOne"));
    }
}
