package app.base.stats

import app.runtime.ApplicationRuntime
import com.umeng.analytics.MobclickAgent

/**
 * Counts what happens on the live push screen: the push start and the answer to the close dialog.
 */
object LiveStatistics {
    fun reportPushStart(jobId: String) {
        MobclickAgent.onEventObject(ApplicationRuntime.applicationContext, "live_push_start", mapOf("jobId" to jobId))
    }

    fun onCloseDialogResult(isCancel: Boolean) {
        MobclickAgent.onEventObject(ApplicationRuntime.applicationContext, "live_close_dialog", mapOf("cancel" to isCancel))
    }
}
