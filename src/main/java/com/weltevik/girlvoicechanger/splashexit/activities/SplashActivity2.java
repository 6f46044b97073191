/*
 * A screen whose start button opens MainActivity and whose privacy and more-apps buttons open
 * links from AppConfig in whatever app can view them. While the screen is resumed it holds a
 * registered ActivityReceiver for connectivity broadcasts. handleBroadcast fetches the exit app
 * list when the device is online and the list is empty, and onLoaded stores that list in
 * AppConfig.exitApps. Back opens ExitActivity for a result, and an OK result finishes this screen
 * with an isExit extra.
 */
package com.weltevik.girlvoicechanger.splashexit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.weltevik.girlvoicechanger.MainActivity;
import com.weltevik.girlvoicechanger.R;
import com.weltevik.girlvoicechanger.splashexit.b.AppConfig;
import com.weltevik.girlvoicechanger.splashexit.c.AppItem;
import com.weltevik.girlvoicechanger.splashexit.d.SplashDataLoader;
import com.weltevik.girlvoicechanger.splashexit.receivers.ActivityReceiver;

import java.util.ArrayList;

// The screen after the splash: starts the recorder, opens the backend's links, and leaves through ExitActivity.
public class SplashActivity2 extends AppCompatActivity implements View.OnClickListener, SplashDataLoader.SplashCallback {
    /**
     * Created fresh in each onResume and unregistered in onPause, so the receiver is registered
     * only while the screen is resumed.
     */
    private ActivityReceiver connectivityReceiver;

    private void openLink(String link) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
        // which would otherwise crash the screen.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open this link", Toast.LENGTH_LONG).show();
        }
    }

    public void handleBroadcast() {
        // The size check stops reloads once the exit list has entries. An empty list, including
        // the one stored after a null result, lets the next call fetch again.
        if (AppConfig.isConnected(this) && AppConfig.exitApps.size() <= 0) {
            new SplashDataLoader().loadSplash(this, "/app_link/perfect_app_solution_exit/", true);
        }
    }

    @Override
    public void onLoaded(ArrayList<AppItem> apps, boolean isExit) {
        if (isExit) {
            // A null result becomes an empty list, so AppConfig.exitApps is not left null by this
            // callback; results with isExit false are ignored.
            AppConfig.exitApps = apps != null ? apps : new ArrayList<AppItem>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_start:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.txt_privacy:
                openLink(AppConfig.privacyLink);
                break;
            case R.id.txt_more_apps:
                openLink(AppConfig.acLink);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Request code 1011 is the value onActivityResult checks to recognise ExitActivity's
        // answer.
        startActivityForResult(new Intent(this, ExitActivity.class), 1011);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            // Only an OK result from ExitActivity closes this screen, and it passes isExit true
            // back to the activity that started it for a result.
            setResult(RESULT_OK, new Intent().putExtra("isExit", true));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_splash2);
        findViewById(R.id.txt_start).setOnClickListener(this);
        findViewById(R.id.txt_privacy).setOnClickListener(this);
        findViewById(R.id.txt_more_apps).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new ActivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
