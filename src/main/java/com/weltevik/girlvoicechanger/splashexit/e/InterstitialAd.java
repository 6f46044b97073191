/*
 * Shows a promotional interstitial ad picked at random from the static ads list. loadAd needs a
 * listener set first. It shuffles the list, takes the first entry, stores its link as the click
 * target and fetches its native image with Glide. notifyReady then reports onLoaded once both the
 * link and the bitmap are present. The load flags, click URL and bitmap are static, so every
 * instance shares them, and creating a new instance clears them. After onLoaded, showImage shows
 * the bitmap and attachClickListener makes a view open the link.
 */
package com.weltevik.girlvoicechanger.splashexit.e;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Collections;

public class InterstitialAd {
    private AdListener listener;
    private static boolean loaded;
    private static boolean showing;
    private static String clickUrl = "";
    private Context context;
    /**
     * The public pool that loadAd draws from; it must be filled before loadAd, or loading ends in
     * "No Ads Found".
     */
    public static ArrayList<AdItem> ads=new ArrayList<>();
    private static Bitmap adBitmap;

    public InterstitialAd(Context context) {
        this.context = context;
        // Resets the shared static state, so creating a second instance discards an ad that an
        // earlier instance had loaded.
        resetState();
    }

    /**
     * notifyReady here reports success only if the bitmap is already there; otherwise the Glide
     * callback reports it. This second call also covers an image that arrives before clickUrl is
     * assigned on the next line.
     */
    private void loadAd(AdItem item) {
        try{
        loadImage(item.getNativeAd());
        clickUrl = item.getLink();
        notifyReady();
        } catch (Exception e) {
            notifyFailed("" + e.getMessage());
        }
    }


    private void loadImage(String url) {
        // With a null context no image is requested, so neither onLoaded nor onFailed follows.
        if (context != null) {
            Glide
                    .with(context)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource == null || resource.equals("")) {
                                notifyFailed("Can't load ad1 try again");
                            } else {
                                // Stored in the static field, so showImage on any instance shows
                                // this bitmap.
                                adBitmap = resource;
                                notifyReady();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            notifyFailed("Can't load ad1 try again");
                        }
                    });
        }
    }


    private void notifyFailed(String message) {
        // State is cleared before the listener is told, so a retry from onFailed starts fresh.
        resetState();
        if (listener != null) {
            listener.onFailed(message);
        }
    }

    // Reports the ad as loaded once both the click link and the image are available.
    private void notifyReady() {
        // Because of the loaded guard, onLoaded fires at most once per load, even though both
        // loadAd and the image callback call this method. For example, if the image arrives first,
        // clickUrl is still "" and nothing is reported; the later call from loadAd sees both
        // values and fires onLoaded.
        if (!loaded) {
            if (clickUrl.equalsIgnoreCase("") || adBitmap == null) {
                loaded = false;
            } else {
                loaded = true;
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        }
    }

    private static void resetState() {
        clickUrl = "";
        adBitmap = null;
        showing = false;
        loaded = false;
    }


    /**
     * Returns false when there is no active network. Reading network state needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Both branches run the same selection, so connectivity changes only the logging. Without a
     * listener, or while showing is set, loading is refused with only a log line and no callback.
     */
    public void loadAd() {

        if (isNetworkAvailable(context)) {
            if (listener == null) {
                loaded = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
            } else if (showing) {
                loaded = false;
                Log.v("PubAdInterstitial", "Can't load while showing ad.");
            } else {
                if (ads != null && ads.size() > 0) {
                    // Shuffling reorders the shared list in place, so index 0 is a random entry on
                    // each call.
                    Collections.shuffle(ads);
                    try {
                        if (ads.get(0) != null) {
                            loadAd(ads.get(0));
                        } else {
                            notifyFailed("No Ads Found");
                        }
                    } catch (Exception e) {
                        notifyFailed("" + e.getMessage());
                    }

                } else if (ads == null || ads.size() <= 0) {
                    // A null or empty pool is reported through onFailed rather than silently
                    // ignored.
                    notifyFailed("No Ads Found");
                }
            }
        } else {
            // Offline: still tries the cached ad list, then logs the missing connection.
            loaded = false;

            if (listener == null) {
                loaded = false;
                Log.v("PubAdInterstitial", "First you have to set PubAdListener.");
            } else if (showing) {
                loaded = false;
                Log.v("PubAdInterstitial", "Can't load while showing ad.");
            } else {
                if (ads != null && ads.size() > 0) {
                    Collections.shuffle(ads);
                    try {
                        if (ads.get(0) != null) {
                            loadAd(ads.get(0));
                        } else {
                            notifyFailed("No Ads Found");
                        }
                    } catch (Exception e) {
                        notifyFailed("" + e.getMessage());
                    }

                } else if (ads == null || ads.size() <= 0) {
                    notifyFailed("No Ads Found");
                }
            }

            Log.v("PubAdInterstitial", "Check your internet connection.");
        }
    }

    public void attachClickListener(View btn) {
        // clickUrl is read at click time, so the view opens the most recently loaded link, or ""
        // after a reset.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(clickUrl)));
                } catch (ActivityNotFoundException anfe) {
                    // Thrown when no installed app can handle the ACTION_VIEW intent for the link.
                    if (context != null) {
                        Toast.makeText(context, "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void showImage(ImageView imageView) {
        // Before a load completes, or after a reset, the stored bitmap is null.
        imageView.setImageBitmap(adBitmap);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A class with empty methods instead of an interface, so callers override only the callbacks
     * they need.
     */
    public static class AdListener {
        public void onLoaded() {
        }

        public void onFailed(String msg) {
        }
    }
}
