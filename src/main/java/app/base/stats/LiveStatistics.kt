package app.base.stats

import android.util.Log

/**
 * Records what happens on the live push screen: the push start and the answer to the close dialog.
 */
object LiveStatistics {
    private const val TAG = "LiveStatistics"

    /**
     * Both methods only write an info line to logcat.
     */
    fun reportPushStart(jobId: String) {
        Log.i(TAG, "live_push_start jobId=$jobId")
    }

    fun onCloseDialogResult(isCancel: Boolean) {
        Log.i(TAG, "live_close_dialog cancel=$isCancel")
    }
}
