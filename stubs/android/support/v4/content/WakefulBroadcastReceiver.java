// Stand-in for the support library's WakefulBroadcastReceiver (not served here): a plain BroadcastReceiver.
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
