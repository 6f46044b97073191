/*
 * Runs a splash screen that fills a three-column grid of promoted apps, shows a Facebook native ad
 * and prepares a Google full-screen interstitial before moving on. When online, startFlow requests
 * a token once and asks loaders for the splash list, the exit list and a list of ad items. The
 * loaders report back through the two onLoaded callbacks, which store results in static fields of
 * AppConfig and InterstitialAd. When offline, startFlow rebuilds the grid from JSON saved in
 * preferences. Tapping the start area opens the next screen for a result, shows a ready
 * interstitial, and closes the splash when that screen returns.
 */
package com.weltevik.girlvoicechanger.splashexit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.weltevik.girlvoicechanger.R;
import com.weltevik.girlvoicechanger.splashexit.adapters.ExploreAppAdapter;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;
import com.weltevik.girlvoicechanger.splashexit.b.TokenFetcher;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;
import com.weltevik.girlvoicechanger.splashexit.d.NativeAdLoader;
import com.weltevik.girlvoicechanger.splashexit.d.SplashDataLoader;
import com.weltevik.girlvoicechanger.splashexit.e.AdItem;
import com.weltevik.girlvoicechanger.splashexit.e.InterstitialAd;
import com.weltevik.girlvoicechanger.splashexit.receivers.ActivityReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both loader callback interfaces, so the loaders can hand their results back to this
 * activity through the overloaded onLoaded methods.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, SplashDataLoader.SplashCallback, NativeAdLoader.NativeAdCallback {


    /**
     * Written with its full name because the imported InterstitialAd is a different class with the
     * same simple name.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    private LinearLayout startLayout, responseLayout;
    private SplashDataLoader dataLoader;
    private NativeAdLoader appListLoader;
    private RecyclerView appRecycler;
    private GridLayoutManager gridLayoutManager;
    private ExploreAppAdapter appAdapter;
    private NestedScrollView appScrollView;
    private ActivityReceiver connectivityReceiver;

    private LinearLayout adView;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;

    /**
     * Only builds the interstitial and attaches its listener; no ad is requested here, so onCreate
     * calls loadInterstitialRequest right after this.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a new ad as soon as one is closed, so a later tap on start can show a
                // fresh one.
                loadInterstitialRequest();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * The flag picks the path and is passed on, so onLoaded(apps, isForExit) knows whether to fill
     * the splash list or the exit list.
     */
    private void loadAppLinks(boolean isForExit) {
        if (isForExit) {
            dataLoader.loadSplash(this, "/app_link/perfect_app_solution_exit/", true);
        } else {
            dataLoader.loadSplash(this, "/app_link/perfect_app_solution_splash/", false);
        }
    }

    /**
     * The first call creates the adapter and attaches the grid layout manager; later calls only
     * swap the list. gridLayoutManager is created in onCreate, so this must not run before
     * onCreate.
     */
    private void setupAppList(ArrayList<AppItem> apps) {
        appRecycler.setVisibility(View.VISIBLE);
        if (appAdapter == null) {
            appAdapter = new ExploreAppAdapter(this, apps);
            appRecycler.setLayoutManager(gridLayoutManager);
            appRecycler.setAdapter(appAdapter);
        } else {
            appAdapter.setApps(apps);
        }
    }

    private void loadInterstitialRequest() {
        // Guards against calls made before loadInterstitialAd has created the ad.
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitial() {
        // If no ad has finished loading yet, the tap just moves on without one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void findViews() {
        appRecycler = (RecyclerView) findViewById(R.id.recycler_all_apps);
        appRecycler.setFocusable(false);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startLayout.setOnClickListener(this);
        responseLayout = (LinearLayout) findViewById(R.id.ll_response);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
    }

    private void loadAppList() {
        appListLoader.loadNativeAds(this, AppConfig.appListUrl);
    }


    /**
     * Runs at most once per install: after the "token" preference exists, no request is made.
     */
    private void fetchToken() {
        if (!AppConfig.hasPref(this, "token")) {
            new TokenFetcher(this).execute(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Offline path. A missing or empty "splash_json" does nothing. If "data" is absent,
     * getJSONArray throws and the grid is not built, but link values read before that point stay
     * set.
     */
    private void loadCachedSplashJson() {
        String savedJson = AppConfig.readPref(this, "splash_json");
        if (!TextUtils.isEmpty(savedJson)) {
            try {
                JSONObject savedjsonObject = new JSONObject(savedJson);
                // optString returns an empty string for a missing key, so the emptiness test is
                // what keeps an earlier link from being overwritten with nothing.
                if (savedjsonObject.optString("ac_link") != null && !TextUtils.isEmpty(savedjsonObject.optString("ac_link"))) {
                    AppConfig.acLink = savedjsonObject.optString("ac_link");
                }

                if (savedjsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(savedjsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = savedjsonObject.optString("privacy_link");
                }

                JSONArray savedApps = savedjsonObject.getJSONArray("data");
                // An empty array gives a fresh empty list instead of being parsed.
                if (savedApps.length() != 0) {
                    AppConfig.apps = dataLoader.parseApps(savedApps);
                } else {
                    AppConfig.apps = new ArrayList<>();
                }
                setupAppList(AppConfig.apps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stores ad items in a static list read elsewhere; null or empty input becomes a new empty
     * list, so readers never see null.
     */
    @Override
    public void onLoaded(ArrayList<AdItem> freeApps) {
        if (freeApps != null && freeApps.size() > 0) {
            InterstitialAd.ads = freeApps;
        } else {
            InterstitialAd.ads = new ArrayList<>();
        }
    }

    @Override
    public void onLoaded(ArrayList<AppItem> apps, boolean isForExit) {
        // Only the splash list updates the screen; the exit list is only stored for later use.
        if (isForExit) {
            if (apps != null) {
                AppConfig.exitApps = apps;
            } else {
                AppConfig.exitApps = new ArrayList<>();
            }
        } else {
            if (apps != null) {
                AppConfig.apps = apps;
            } else {
                AppConfig.apps = new ArrayList<>();
            }
            setupAppList(AppConfig.apps);
            // The response area is hidden only for a non-null empty list. For example, null input
            // stores an empty list but still leaves the area visible.
            if (apps != null && apps.size() == 0) {
                responseLayout.setVisibility(View.GONE);
            } else {
                responseLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The empty body turns off the back key here, so leaving the splash goes through the start
     * area.
     */
    @Override
    public void onBackPressed() {
    }

    public void loadNativeAd() {
        // Each call replaces the previous NativeAd reference with a new one.
        nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {


            @Override
            public void onAdLoaded(Ad ad) {
                // The container only becomes visible once an ad has loaded; on error it stays as
                // it was.
                nativeAdContainer.setVisibility(View.VISIBLE);

                // Create native UI using the ad metadata.
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);

                // Add the Native Ad View to your ad container.
                adView = (LinearLayout) inflater
                        .inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    // Clears the container first, so a repeated load shows one ad view and not a
                    // stack of them.
                    nativeAdContainer.removeAllViews();
                }

                nativeAdContainer.addView(adView);

                AdIconView adIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView sponsredLabel = (TextView) adView.findViewById(R.id.sponsored_label);
                MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView socialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button adCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                adTitle.setText(nativeAd.getAdvertiserName());

                socialContext.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE keeps the button's space in the layout, so the ad layout does not
                // shift when there is no call to action.
                adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                adCallToAction.setText(nativeAd.getAdCallToAction());
                sponsredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                // A fresh AdChoices view is added to each newly inflated ad view.
                AdChoicesView adChoices = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoices);


                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(adCallToAction);

                // Register the Title and Call to Action to the ad
                nativeAd.registerViewForInteraction(adView, mediaView, adIcon, Arrays.asList(new View[]{adTitle, adCallToAction}));

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged; nothing retries the load.
                Log.i("jj", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        // The listener is set before loading so that no callback is missed.
        nativeAd.loadAd();
    }

    public void startFlow() {
        if (AppConfig.isConnected(this)) {
            fetchToken();
            loadAppLinks(false);
            loadNativeAd();
            loadAppList();
            // If an earlier load already filled the static list, the grid is shown at once from
            // memory. Otherwise a second splash request is sent.
            if (AppConfig.apps.size() > 0) {
                setupAppList(AppConfig.apps);
            } else {
                loadAppLinks(false);
            }
            // The exit list is fetched only while it is still empty, so at most once per process
            // once filled.
            if (AppConfig.exitApps.size() <= 0) {
                loadAppLinks(true);
            }
        } else {
            loadCachedSplashJson();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The next screen came back: close the splash and pass on an exit request
        if (resultCode == RESULT_OK) {
            // 1010 matches the request code used in onClick.
            if (requestCode == 1010) {
                if (data != null) {
                    // isExit defaults to false. Only a true value passes RESULT_OK up to this
                    // activity's caller, but the splash finishes either way.
                    boolean exit = data.getBooleanExtra("isExit", false);
                    if (exit)
                        setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start:
                // The next screen starts first and the interstitial is shown after; with no ad
                // loaded, only the navigation happens.
                startActivityForResult(new Intent(this, SplashActivity2.class), 1010);
                showInterstitial();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, or findViewById returns null.
        setContentView(R.layout.ad_activity_splash);
        loadInterstitialAd(this);
        // Sends the first ad request early, so an ad may be ready by the time start is tapped.
        loadInterstitialRequest();
        dataLoader = new SplashDataLoader();
        appListLoader = new NativeAdLoader();
        findViews();
        appScrollView = (NestedScrollView) findViewById(R.id.scroll_app_ad);
        // Three columns, scrolling vertically, for the app grid.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering without that earlier registration
        // would throw.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume, and connectivity changes are received only
        // while the activity is in the foreground.
        connectivityReceiver = new ActivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


}
