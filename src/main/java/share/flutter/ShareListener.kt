package share.flutter

import android.app.Activity
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import io.flutter.plugin.common.MethodChannel

/**
 * Answers the Dart shareToPlatform call with the outcome of the share on [platform], on the main thread.
 */
class ShareListener(
    private val activity: Activity,
    private val platform: SHARE_MEDIA,
    private val result: MethodChannel.Result
) : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    /**
     * Each outcome answers the result once, from the UI thread.
     */
    override fun onResult(platform: SHARE_MEDIA?) {
        activity.runOnUiThread { result.success("success") }
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        // Failure and cancel both come back as errors, told apart by code. The details carry this
        // listener's platform name, not the one passed to the callback.
        activity.runOnUiThread { result.error("error", t?.message, this.platform.name) }
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        activity.runOnUiThread { result.error("cancel", "share cancelled", this.platform.name) }
    }
}
