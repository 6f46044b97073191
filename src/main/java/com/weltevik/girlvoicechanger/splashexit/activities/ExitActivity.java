/*
 * Runs an exit screen that offers promoted apps, a rate action and a yes/no choice, backed by an
 * interstitial and by a thank-you dialog that carries a native ad. onCreate must run first: it
 * creates and requests the interstitial, binds the views, builds the dialog (which starts the
 * native ad load) and creates the grid manager that showApps needs. App lists arrive through
 * onLoaded, the cached AppConfig.exitApps, or a stored JSON preference, and showApps splits them
 * into a top row of up to three and a grid of the rest. Yes shows the interstitial if it has
 * loaded; closing it opens the dialog, and the dialog's text finishes the activity with RESULT_OK.
 */
package com.weltevik.girlvoicechanger.splashexit.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.weltevik.girlvoicechanger.R;
import com.weltevik.girlvoicechanger.splashexit.adapters.ExitAppAdapter;
import com.weltevik.girlvoicechanger.splashexit.adapters.ExploreAppAdapter;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;
import com.weltevik.girlvoicechanger.splashexit.d.SplashDataLoader;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;
import com.weltevik.girlvoicechanger.splashexit.receivers.ActivityReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, SplashDataLoader.SplashCallback {
    private ExploreAppAdapter appAdapter;
    /**
     * Holds both app lists; showApps hides it when there are no apps. setupExitDialog has a local
     * variable of the same name that refers to the dialog's ad slot instead.
     */
    private LinearLayout adContainer;
    private RecyclerView appListView;
    /**
     * Divider inside the exit dialog, assigned in setupExitDialog. The native ad callbacks show it
     * on load and hide it on failure.
     */
    private View adDividerView;
    private ExitAppAdapter topAppAdapter;
    private InterstitialAd interstitialAd;
    private RecyclerView topAppListView;
    /**
     * Three-column grid for the apps after the first three. It is created in onCreate and attached
     * on the first showApps call.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Recreated on every showApps call with one, two or three columns to match the number of items
     * in the top row.
     */
    private GridLayoutManager topLayoutManager;
    private TextView noButton;
    private SplashDataLoader loader;
    /**
     * Thank-you dialog, shown after the interstitial closes or when no interstitial is ready.
     * Tapping its text is how the activity finishes with RESULT_OK.
     */
    private Dialog exitDialog;
    /**
     * Connectivity receiver, replaced in each onResume and unregistered in onPause.
     */
    private ActivityReceiver receiver;
    private TextView yesButton;

    /**
     * Requests one unified native ad for the admob_native_advance unit. When it arrives, the
     * listener inflates ad_unit_admob, fills it and replaces whatever nativeAdContainer held. The
     * callbacks dereference adDividerView, so that field must be set before this runs.
     */
    private void loadNativeAd(final LinearLayout nativeAdContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(ExitActivity.this, getString(R.string.admob_native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob, null);
                ExitActivity.this.populateAdView(nativeAd, adView);
                ExitActivity.this.adDividerView.setVisibility(View.VISIBLE);
                // Clearing first means the container only ever holds the newest ad view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With no ad, GONE removes the divider so it leaves no gap in the dialog.
                ExitActivity.this.adDividerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ExitActivity.this.adDividerView.setVisibility(View.VISIBLE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset of the loaded ad to its view. Video ads use the MediaView and hide the
     * still image. Otherwise the first image is drawn and the MediaView is hidden, which requires
     * the ad to carry at least one image.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // A missing icon is hidden with GONE, collapsing its space. Missing price, store, rating
        // and advertiser below use INVISIBLE instead and keep their space in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is registered and filled, so the populated view is
        // handed the ad it displays.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Splits apps into a top list of the first one to three and a main list of the rest. For
     * example, five apps give top [0,1,2] with three columns and main [3,4]; two apps give top
     * [0,1] with two columns and an empty main list. A null or empty list hides adContainer and
     * changes nothing else.
     */
    private void showApps(ArrayList<AppItem> apps) {
        if (apps == null || apps.size() <= 0) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        ArrayList<AppItem> topList = new ArrayList<>();
        ArrayList<AppItem> mainList = new ArrayList<>();
        if (apps.size() == 1) {
            topList.add(apps.get(0));
        } else if (apps.size() == 2) {
            topList.add(apps.get(0));
            topList.add(apps.get(1));
        } else {
            topList.add(apps.get(0));
            topList.add(apps.get(1));
            topList.add(apps.get(2));
        }
        // Starts at 3 however many items went to the top list, so lists of three or fewer leave
        // mainList empty.
        for (int i = 3; i < apps.size(); i++) {
            mainList.add(apps.get(i));
        }
        // On the first call, both adapters are built around the new lists and attached. The early
        // return skips setApps on lists that were just handed over.
        if (topAppAdapter == null) {
            if (topList.size() == 1) {
                topLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
            } else if (topList.size() == 2) {
                topLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            } else {
                topLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            }
            topAppAdapter = new ExitAppAdapter(this, topList);
            topAppListView.setLayoutManager(topLayoutManager);
            topAppListView.setAdapter(topAppAdapter);
            // appAdapter is only ever created here, behind the null check on topAppAdapter; later
            // calls reach the setApps at the end instead.
            if (appAdapter == null) {
                appAdapter = new ExploreAppAdapter(this, mainList);
                appListView.setLayoutManager(gridLayoutManager);
                appListView.setAdapter(appAdapter);
                return;
            }
        } else {
            // Later calls keep the adapters and swap their contents. A new top layout manager is
            // still built, because the column count can differ from the previous call.
            if (topList.size() == 1) {
                topLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
            } else if (topList.size() == 2) {
                topLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            } else {
                topLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            }

            topAppListView.setLayoutManager(topLayoutManager);

            topAppAdapter.setApps(topList);
        }
        // Reached on later calls, and on a first call where appAdapter already exists.
        appAdapter.setApps(mainList);
    }

    /**
     * Asks the loader for either the exit list or the splash list by path. onLoaded ignores
     * results whose flag is false, so only the exit request updates this screen.
     */
    private void loadAppList(boolean isExit) {
        if (isExit) {
            loader.loadSplash(this, "/app_link/demo_studio_exit/", true);
        } else {
            loader.loadSplash(this, "/app_link/demo_studio_splash/", false);
        }
    }

    /**
     * Only onAdClosed acts: closing the interstitial opens exitDialog, which setupExitDialog must
     * already have built. The other overrides only call super.
     */
    private void initInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        this.interstitialAd.setAdListener(new AdListener() {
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
                exitDialog.show();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Routes the yes, no and rate-us views to this activity's onClick, which tells them apart by
     * view id.
     */
    private void bindViews() {
        this.appListView = (RecyclerView) findViewById(R.id.rvAppList);
        this.topAppListView = (RecyclerView) findViewById(R.id.rvAppList_top);
        this.yesButton = (TextView) findViewById(R.id.txtYes);
        this.yesButton.setOnClickListener(this);
        this.noButton = (TextView) findViewById(R.id.txtNo);
        this.noButton.setOnClickListener(this);
        this.adContainer = (LinearLayout) findViewById(R.id.ll_response);
        findViewById(R.id.llRateUs).setOnClickListener(this);
    }

    /**
     * Offline fallback that reads the stored "exit_json" preference. ac_link and privacy_link
     * replace the AppConfig values only when non-empty, so earlier values survive a blank field. A
     * missing "data" array throws JSONException, which is printed and leaves the lists untouched.
     * An empty array stores and shows an empty list, which hides adContainer.
     */
    private void loadExitJson() {
        String exitString = AppConfig.readPref(this, "exit_json");
        if (!TextUtils.isEmpty(exitString)) {
            try {
                JSONObject object = new JSONObject(exitString);
                if (!(object.optString("ac_link") == null || TextUtils.isEmpty(object.optString("ac_link")))) {
                    AppConfig.acLink = object.optString("ac_link");
                }
                if (!(object.optString("privacy_link") == null || TextUtils.isEmpty(object.optString("privacy_link")))) {
                    AppConfig.privacyLink = object.optString("privacy_link");
                }
                JSONArray array = object.getJSONArray("data");
                ArrayList<AppItem> apps;
                if (array.length() != 0) {
                    AppConfig.exitApps = this.loader.parseApps(array);
                    apps = AppConfig.exitApps;
                } else {
                    AppConfig.exitApps = new ArrayList<>();
                    apps = AppConfig.exitApps;
                }
                showApps(apps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestInterstitial() {
        // Does nothing until initInterstitial has created the ad; onCreate calls the two in that
        // order.
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialOrDialog() {
        // Falls back to exitDialog when the interstitial is missing or not yet loaded, so Yes
        // always leads to the dialog, either directly or after the ad closes.
        if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
            exitDialog.show();
        } else {
            this.interstitialAd.show();
        }
    }

    /**
     * Builds the full-screen translucent thank-you dialog and starts the native ad load into its
     * llAd slot.
     */
    public void setupExitDialog(Context context) {
        this.exitDialog = new Dialog(context, android.R.style.Theme_Translucent);
        this.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.exitDialog.setContentView(R.layout.ad_thankyou_dialog);
        this.exitDialog.setCanceledOnTouchOutside(false);
        // Outside touches are ignored and this listener consumes the back key, so the dialog stays
        // open until its text is tapped.
        this.exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        ((TextView) exitDialog.findViewById(R.id.exit_dialogtext)).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finishing so its window is not left attached to a
                // finishing activity.
                exitDialog.dismiss();
                setResult(RESULT_OK);
                ExitActivity.this.finish();
            }
        });
        // Assigned before loadNativeAd below, because the ad callbacks use this view.
        adDividerView = this.exitDialog.findViewById(R.id.view1);
        LinearLayout baseContainer = (LinearLayout) this.exitDialog.findViewById(R.id.ll_bg);
        LinearLayout adContainer = (LinearLayout) this.exitDialog.findViewById(R.id.llAd);
        // The background is chosen once, from the connection state when the dialog is built, and
        // does not follow later connectivity changes.
        if (AppConfig.isConnected(context).booleanValue()) {
            baseContainer.setBackgroundResource(R.drawable.ad_shape_exit2);
        } else {
            baseContainer.setBackgroundResource(R.drawable.ad_shape_exit3);
        }

        loadNativeAd(adContainer);
    }

    @Override
    public void onLoaded(ArrayList<AppItem> apps, boolean isExit) {
        if (!isExit) {
            return;
        }
        if (apps == null) {
            AppConfig.exitApps = new ArrayList<>();
        } else {
            AppConfig.exitApps = apps;
        }
        showApps(AppConfig.exitApps);
    }

    public void checkConnectionAndLoad() {
        // When online, this requests the exit list and, if AppConfig.exitApps already has items,
        // shows them at once. With an empty cache the request is issued again and the display
        // waits for onLoaded. AppConfig.exitApps must be non-null at this point. When offline, it
        // falls back to loadExitJson.
        if (AppConfig.isConnected(this)) {
            loadAppList(true);
            if (AppConfig.exitApps.size() > 0) {
                showApps(AppConfig.exitApps);
                return;
            }
            loadAppList(true);
            return;
        }
        loadExitJson();
    }

    public void openMarketPage() {
        // Opens this app's store page through a market: URI. If no app can handle it, a toast is
        // shown instead of a crash.
        String fullMarketLink = "market://details?id=" + getPackageName();
        Uri uri = Uri.parse(fullMarketLink);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty override, so the back key does nothing here; the screen is left only through Yes (via
     * the dialog) or No.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtYes) {
            showInterstitialOrDialog();
        } else if (v.getId() == R.id.txtNo) {
            // NEW_TASK with CLEAR_TASK discards the whole task before the splash screen starts, so
            // the splash screen becomes the only activity.
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (v.getId() == R.id.llRateUs) {
            openMarketPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        // Order matters: the interstitial is created before it is requested, the dialog is built
        // after bindViews, and gridLayoutManager must exist before the first showApps.
        initInterstitial(this);
        requestInterstitial();
        this.loader = new SplashDataLoader();
        bindViews();
        setupExitDialog(this);
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(this.receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver on each resume listens for connectivity broadcasts while the screen is
        // in the foreground.
        this.receiver = new ActivityReceiver(this);
        registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
