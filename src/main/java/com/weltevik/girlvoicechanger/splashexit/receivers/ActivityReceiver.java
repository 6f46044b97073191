/*
 * A wakeful broadcast receiver that, on any broadcast, calls back into the activity it was built
 * with, picking the callback by that activity's type.
 */
package com.weltevik.girlvoicechanger.splashexit.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.weltevik.girlvoicechanger.splashexit.activities.ExitActivity;
import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity;
import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity2;

public class ActivityReceiver extends WakefulBroadcastReceiver {

    /**
     * Set only by the one-argument constructor, so it stays null after the no-argument one.
     */
    Context context;

    public ActivityReceiver() {
    }

    public ActivityReceiver(Context context) {
        this.context = context;
    }

    // Forwards the broadcast to the activity this receiver was created with
    @Override
    public void onReceive(Context context, Intent intent) {
        // Tests the stored context, not the parameter. At most one callback runs, and a null or
        // other context does nothing.
        if (this.context instanceof SplashActivity) {
            ((SplashActivity) this.context).startFlow();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).checkConnectionAndLoad();
        } else if (this.context instanceof SplashActivity2) {
            ((SplashActivity2) this.context).handleBroadcast();
        }
    }
}
