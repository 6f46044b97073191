/*
 * Runs the app under Robolectric against a PromotionBackend serving stubs/backend/data, with
 * AppConfig's base and image URLs pointed at it and external storage marked mounted. It resolves
 * the launcher activity through the package manager, builds SplashActivity through setup, and
 * sends a connectivity broadcast. It then pumps the main looper until AppConfig.exitApps has an
 * entry or about five seconds pass. Finally it prints the visible text of three splash views and
 * stops the backend.
 */
package com.weltevik.girlvoicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.PromotionBackend;

import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

// The app's start: Robolectric is the host. Serves stubs/backend/data through the backend stand-in,
// launches the launcher activity as Android does, and prints what the splash screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PromotionBackend backend = new PromotionBackend(new File("stubs/backend/data"));
        backend.start();
        // Set before the activity is built, so loads the splash starts go to the local backend.
        AppConfig.baseUrl = backend.url();
        AppConfig.adImageBaseUrl = backend.url() + "/images/";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // This name is only printed; the activity built on the next line is SplashActivity
        // whatever this resolves to.
        String name = context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("Launcher activity: " + name);
        // Android delivers the sticky connectivity broadcast to the receiver the screen registers.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs up to 250 rounds of 20 ms, about five seconds. Each idle runs posted main-thread
        // work such as loader callbacks, and the loop ends early once the exit list has an entry.
        for (int i = 0; i < 250 && AppConfig.exitApps.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work posted after the last round of the loop.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("App grid: " + texts(splash.findViewById(R.id.recycler_all_apps)));
        System.out.println("Native ad: " + texts(splash.findViewById(R.id.native_ad_container)));
        System.out.println("Start button: " + texts(splash.findViewById(R.id.ll_start)));
        backend.stop();
    }

    private static String texts(View view) {
        // A view that is not VISIBLE contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView's text is bracketed with a trailing space; for example, Start gives
            // "[Start] ".
            return "[" + ((TextView) view).getText() + "] ";
        }
        String all = "";
        // Children are visited depth-first in index order, so texts appear in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return all;
    }
}
