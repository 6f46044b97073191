/*
 * Each test gets a PromotionBackend that serves files from its own temporary folder. AppConfig is
 * repointed at that backend, and the static app and ad lists are replaced so nothing carries over
 * between tests. Subclasses put backend responses in place with write and serveList, and trigger
 * delivery with connectivityBroadcast or offline. They wait for asynchronous work with idleUntil,
 * which runs main-looper tasks while it polls.
 */
package com.weltevik.girlvoicechanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import backend.PromotionBackend;

import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;
import com.weltevik.girlvoicechanger.splashexit.e.InterstitialAd;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

// Shared set-up: a fresh promotion backend over a data folder each test writes, and the host's part.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Image bytes served for every icon and ad image the tests write.
     */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGD4DwABBAEAwS2OUAAAAABJRU5ErkJggg==");
    PromotionBackend backend;
    File data;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        backend = new PromotionBackend(data);
        backend.start();
        AppConfig.baseUrl = backend.url();
        // Set separately because adImageBaseUrl is not recomputed from baseUrl.
        AppConfig.adImageBaseUrl = backend.url() + "/images/";
        // Fresh instances for each test; SplashTest compares references to these to see when the
        // app replaces them.
        AppConfig.apps = new ArrayList<AppItem>();
        AppConfig.exitApps = new ArrayList<AppItem>();
        InterstitialAd.ads = new ArrayList<>();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void write(String path, String text) throws Exception {
        write(path, text.getBytes("UTF-8"));
    }

    void write(String path, byte[] bytes) throws Exception {
        // Paths are relative to the backend's data folder, and parent folders are created as
        // needed.
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    // Serves an app list under /app_link/<list>/<appId>, each app with an icon on the backend.
    void serveList(String list, String... names) throws Exception {
        StringBuilder apps = new StringBuilder();
        for (String name : names) {
            write("icons/" + name + ".png", PNG);
            // Each icon_link uses ${base}, which the backend replaces with its own URL, as
            // SplashTest's link assertions show; serveList("x", "A", "B") writes icons/A.png,
            // icons/B.png and one JSON file with two entries.
            apps.append(apps.length() > 0 ? "," : "").append("{\"application_name\":\"").append(name)
                    .append("\",\"application_link\":\"market://details?id=").append(name)
                    .append("\",\"icon_link\":\"${base}/icons/").append(name).append(".png\"}");
        }
        write("app_link/" + list + "/" + AppConfig.appId + ".json", "{\"status\":true,\"privacy_link\":\"${base}/privacy\","
                + "\"ac_link\":\"${base}/more\",\"data\":[" + apps + "]}");
    }

    /**
     * Polls done for up to 10 seconds, idling the main looper on each pass so posted callbacks
     * run, and sleeping 20 ms so background threads can progress. It fails with "timed out" past
     * the deadline, then idles once more to flush work queued by the final step.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Android delivers the sticky CONNECTIVITY_ACTION to a receiver that registers for it.
    void connectivityBroadcast() {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles so the receiver has run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
