package app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.utils.LocalBroadcastUtil;
import app.utils.LogUtil;

import java.io.File;
import java.util.Date;

/**
 * Action names, extra keys and helpers for the report broadcasts.
 */
public class ReportBroadcasts {

    /*
     * Static Fields
     */

    public static final String TAG = "SHWReport";

    /**
     * Broadcasted when controllers should schedule or re-schedule next uploading.
     */
    public static final String ACTION_SCHEDULE =
            "com.zhiyun.analytics.report.NOTIF_SCHEDULE";

    /**
     * Broadcasted when controllers encountered encrypt error.
     */
    public static final String ACTION_ENCRYPT_ERR =
            "com.zhiyun.analytics.report.NOTIF_ENCRYPT_ERR";

    /**
     * Broadcasted when controllers encountered JSON error.
     */
    public static final String ACTION_JSON_ERR =
            "com.zhiyun.analytics.report.NOTIF_JSON_ERR";

    /**
     * Broadcasted when controllers encountered I/O error.
     */
    public static final String ACTION_IO_ERR =
            "com.zhiyun.analytics.report.NOTIF_IO_ERR";

    /**
     * Used as long type extra key to specify the next time in milliseconds representing the
     * time has expected to schedule uploading.
     */
    public static final String EXTRA_TIME = "time";

    /**
     * Used as string type extra key to specify the {@link File} broadcasted that cause error.
     */
    public static final String EXTRA_FILE = "file";

    /*
     * Inner Types
     */

    /**
     * Static container type for alleviating tight coupled with storing {@link Intent} extra data.
     */
    public static class IntentExtras {

        /**
         * Ask for extracting {@code time} key extra in <code>long</code> type.
         *
         * @param intent Passed intent.
         * @return Long value denote current system time in milliseconds from
         * the epoch or the extra value if the key exists.
         */
        public static long getTime(Intent intent) {
            // A missing extra falls back to the time at extraction, which the schedule receiver
            // then sees as already past.
            return intent.getLongExtra(EXTRA_TIME, System.currentTimeMillis());
        }

        /**
         * Ask for extracting {@code file} key extra in <code>string</code> type.
         *
         * @param intent Passed intent.
         * @return Cached <code>file</code> object or <code>null</code>.
         */
        public static File getFile(Intent intent) {
            final String path = intent.getStringExtra(EXTRA_FILE);
            // A missing extra gives null, which the receivers treat as nothing to do.
            return path != null ? new File(path) : null;
        }
    }

    /*
     * Broadcast Registering Methods
     */

    /**
     * Register a {@link BroadcastReceiver} to handle I/O error intent.
     *
     * @param context  Context passed to the broadcast helper.
     * @param receiver Receiver to register.
     */
    public static void registerIoErrorReceiver(Context context, BroadcastReceiver receiver) {
        // Registration goes through the local broadcast helper, matching how the send methods
        // broadcast.
        LocalBroadcastUtil.registerReceiver(context, receiver,
                new IntentFilter(ReportBroadcasts.ACTION_IO_ERR));
    }

    /**
     * Register a {@link BroadcastReceiver} listen to json error intent.
     *
     * @param context  Context passed to the broadcast helper.
     * @param receiver Receiver to register.
     */
    public static void registerJsonErrorReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastUtil.registerReceiver(context, receiver,
                new IntentFilter(ReportBroadcasts.ACTION_JSON_ERR));
    }

    /**
     * Register a {@link BroadcastReceiver} listen to schedule intent.
     *
     * @param context  Context passed to the broadcast helper.
     * @param receiver Receiver to register.
     */
    public static void registerScheduleReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastUtil.registerReceiver(context, receiver,
                new IntentFilter(ReportBroadcasts.ACTION_SCHEDULE));
    }

    /*
     * Broadcasting Methods
     */

    /**
     * Send next schedule time to receiver.
     *
     * @param context  Context passed to the broadcast helper.
     * @param nextTime Next schedule time in milliseconds since the epoch.
     */
    public static void sendNextSchedule(Context context, long nextTime) {
        LogUtil.debug(ReportBroadcasts.TAG, "suggest next schedule: " + new Date(nextTime));
        // The time travels as a long extra under the "time" key.
        LocalBroadcastUtil.sendBroadcast(context, new Intent(ReportBroadcasts.ACTION_SCHEDULE)
                .putExtra(ReportBroadcasts.EXTRA_TIME, nextTime));
    }

    /**
     * Send an intent denotes encrypt error.
     *
     * @param context Context passed to the broadcast helper.
     */
    public static void sendEncryptError(Context context) {
        // No receiver in this package registers for this action.
        LocalBroadcastUtil.sendBroadcast(context, new Intent(ReportBroadcasts.ACTION_ENCRYPT_ERR));
    }

    /**
     * Send an intent of happening I/O error.
     *
     * @param context Context passed to the broadcast helper.
     * @param file    File that has caused I/O error.
     */
    public static void sendIoError(Context context, File file) {
        // The absolute path is sent so the receiver rebuilds the same File.
        LocalBroadcastUtil.sendBroadcast(context, new Intent(ReportBroadcasts.ACTION_IO_ERR)
                .putExtra(ReportBroadcasts.EXTRA_FILE, file.getAbsolutePath()));
    }

    /**
     * Send an intent of happening JSON error.
     *
     * @param context Context passed to the broadcast helper.
     * @param file    File that has caused JSON error.
     */
    public static void sendJsonError(Context context, File file) {
        // The absolute path is sent so the receiver rebuilds the same File.
        LocalBroadcastUtil.sendBroadcast(context, new Intent(ReportBroadcasts.ACTION_JSON_ERR)
                .putExtra(ReportBroadcasts.EXTRA_FILE, file.getAbsolutePath()));
    }
}
