/*
 * Wraps LocalBroadcastManager so broadcasts stay inside this process. Each call gets the manager
 * for the application context, so passing an Activity does not tie the manager to that Activity.
 */
package app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcastUtil {

    public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        getLocalBroadcastManager(context).registerReceiver(receiver, filter);
    }

    public static boolean sendBroadcast(Context context, Intent intent) {
        // Returns false when no registered receiver matched the intent.
        return getLocalBroadcastManager(context).sendBroadcast(intent);
    }

}
