package app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.utils.LogUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Deletes a report file after repeated JSON failures reported by broadcast.
 */
public class JsonErrorReceiver extends BroadcastReceiver {

    private final ReportReceiverManager manager;

    /**
     * Initializes a new instance of this Broadcast Receiver.
     *
     * @param manager Owner of the failure store.
     */
    public JsonErrorReceiver(ReportReceiverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        File file = ReportBroadcasts.IntentExtras.getFile(intent);
        // Intents without a file extra are ignored.
        if (file != null) {
            if (manager.getFailureStore().recordFailure(
                    file, 1, ReportReceiverManager.FAILURE_LIMIT_JSON)) {
                // The counter is cleared after deletion so a later file with the same name starts
                // from zero.
                LogUtil.debug(ReportBroadcasts.TAG, "[notf-json] del file "  + file.getPath());
                // Delete the file and clear its failure count
                FileUtils.deleteQuietly(file);
                manager.getFailureStore().clearFailure(file);
            }
        }
    }
}
