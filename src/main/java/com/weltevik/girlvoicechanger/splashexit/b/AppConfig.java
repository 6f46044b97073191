/*
 * Holds the promotion backend's addresses, the app and exit lists last fetched, and the links the
 * backend returned, all as mutable statics that tests repoint. Also provides one shared Volley
 * queue, a private preferences file that caches fetched JSON and flags, and a connectivity check.
 */
package com.weltevik.girlvoicechanger.splashexit.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;

import java.util.ArrayList;

// Settings of the promotion backend, the lists it gave, and the preferences that cache them.
public class AppConfig {
    public static String appId = "com.weltevik.girlvoicechanger";
    public static String baseUrl = "http://backend.example/service";
    /**
     * Built once from baseUrl's starting value; changing baseUrl later does not update it, so the
     * two must be set together.
     */
    public static String adImageBaseUrl = baseUrl + "/images/";
    public static String appListUrl = "/app_list";
    public static String privacyLink = "";
    public static String acLink = "";
    public static ArrayList<AppItem> apps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    private static RequestQueue requestQueue;

    // One Volley queue for the whole app, made on the application context the first time.
    public static RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to an activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("splash_exit", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns an empty string for a missing key; use hasPref to tell an absent key from a stored
     * empty value.
     */
    public static String readPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean hasPref(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static Boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // False when there is no active network, since getActiveNetworkInfo then returns null.
        return networkInfo != null && networkInfo.isConnected();
    }
}
