/*
 * Connects a Flutter method channel to a native social-share SDK. Over the channel it sets app
 * keys, checks whether a target app is installed, and shares a web link or copies it to the
 * clipboard. The channel can be set up through the engine attach callback or through the static
 * registerWith path. The activity comes from the activity-aware callbacks or from the registrar.
 * onMethodCall dispatches on the method name, and shareToPlatform hands off to shareOnPlatform,
 * which builds the link card and passes the reply on to a ShareListener. Activity results go to
 * the SDK so it can complete share flows that return through the activity.
 */
package share.flutter

import androidx.annotation.NonNull
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener
import kotlin.jvm.JvmStatic

class ShareFlutterPlugin : FlutterPlugin, ActivityResultListener, MethodCallHandler, ActivityAware {
    /**
     * Application context stored by setupChannel and cleared again in onDetachedFromEngine; each
     * SDK lookup below uses it.
     */
    var mContext: Context? = null
    /**
     * Set by onAttachedToActivity, onReattachedToActivityForConfigChanges or registerWith; reading
     * it before any of these runs throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    var channel: MethodChannel? = null
    /**
     * Compared only in onRequestPermissionsResult.
     */
    private val REQUEST_CODE = 1000;

    /**
     * Both registration paths go through here, so the stored context and the handler registration
     * stay the same whichever path ran.
     */
    private fun setupChannel(mContext: Context?, messenger: BinaryMessenger?) {
        this.mContext = mContext
        channel = MethodChannel(messenger, "mix.galnetra.com/share")
        channel!!.setMethodCallHandler(this)
    }

    private fun copyToClipboard(text: String?) {
        val clipboard =
            mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip gets an empty label; only the text matters to callers.
        val clipData = ClipData.newPlainText("", text)
        clipboard.setPrimaryClip(clipData)
    }

    /**
     * Every result goes to the SDK whatever its request code, and returning true reports it as
     * handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        return true
    }

    /**
     * Each branch replies through result directly, except the three SDK share branches, which pass
     * result on.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when (call.method) {
            "isInstall" -> {
                val platform = call.argument<String>("platform")
                var isInstall = false;
                // A missing or unlisted platform matches no branch and leaves isInstall false, so
                // "SharePlatformCopyUrl" reports false.
                when (platform) {
                    "SharePlatformDingDing" -> {
                        isInstall =
                            UMShareAPI.get(mContext).isInstall(activity, SHARE_MEDIA.DINGTALK)
                    }
                    "SharePlatformWeChat" -> {
                        isInstall =
                            UMShareAPI.get(mContext).isInstall(activity, SHARE_MEDIA.WEIXIN)
                    }
                    "SharePlatformQQ" -> {
                        isInstall = UMShareAPI.get(mContext).isInstall(activity, SHARE_MEDIA.QQ)
                    }
                }
                if (isInstall) {
                    result.success(true)
                } else {
                    result.success(false)
                }

            }
            "shareInit" -> {
                // Each key is read as a nullable string; an absent argument is passed on as null.
                val umengAppkey = call.argument<String>("umengAppkey")
                val wxAppKey = call.argument<String>("wxAppKey")
                val wxAppSecret = call.argument<String>("wxAppSecret")
                val dingAppKey = call.argument<String>("dingAppKey")
                val qqAppKey = call.argument<String>("qqAppKey")
                val qqAppSecret = call.argument<String>("qqAppSecret")
                // The cast needs the stored context to be the Application object; both setup paths
                // pass an application context.
                UMConfigure.init(
                    mContext as Application,
                    umengAppkey,
                    "mix.galnetra.com/share",
                    UMConfigure.DEVICE_TYPE_PHONE,
                    null
                )
                // These keys are registered globally, so a share to a platform depends on
                // shareInit having run first.
                PlatformConfig.setWeixin(wxAppKey, wxAppSecret);
                PlatformConfig.setDing(dingAppKey);
                PlatformConfig.setQQZone(qqAppKey, qqAppSecret);
                PlatformConfig.setQQFileProvider("com.xhzy.shareflutter.fileprovider");
                UMConfigure.setLogEnabled(false);
                UMConfigure.setProcessEvent(true);
                result.success("shareInitSuccess")
            }
            "shareToPlatform" -> {
                val platform = call.argument<String>("platform")
                val title = call.argument<String>("title")
                val content = call.argument<String>("content")
                val url = call.argument<String>("url")
                // Reads the same argument as platform above, so both always agree.
                when (call.argument<String>("platform")) {
                    "SharePlatformCopyUrl" -> {
                        // Copying needs neither the activity nor the SDK, so this branch replies
                        // at once.
                        copyToClipboard(call.argument<String>("url"));
                        result.success("success");
                    }
                    "SharePlatformWeChat" -> {
                        // The three SDK branches make the same call; the string is mapped to the
                        // SDK media type inside shareOnPlatform.
                        shareOnPlatform(activity, platform, result, call, url, title, content);
                    }
                    "SharePlatformDingDing" -> {
                        shareOnPlatform(activity, platform, result, call, url, title, content);
                    }
                    "SharePlatformQQ" -> {
                        shareOnPlatform(activity, platform, result, call, url, title, content);
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    private fun shareOnPlatform(
        activity: Activity?,
        platform: String?,
        result: Result,
        call: MethodCall,
        url: String?,
        title: String?,
        content: String?
    ) {
        // Maps the platform string to the SDK media; an unmatched string leaves it null.
        var shareMedia: SHARE_MEDIA? = null;
        when (platform) {
            "SharePlatformWeChat" -> {
                shareMedia = SHARE_MEDIA.WEIXIN;
            }
            "SharePlatformDingDing" -> {
                shareMedia = SHARE_MEDIA.DINGTALK;
            }
            "SharePlatformQQ" -> {
                shareMedia = SHARE_MEDIA.QQ;
            }
        }
        // The link card carries the title and content as its title and description, with a bundled
        // drawable as the thumbnail.
        val umWeb = UMWeb(url);
        val thumb = UMImage(mContext, R.drawable.ic_magic);
        umWeb.setTitle(title);
        umWeb.setDescription(content);
        umWeb.setThumb(thumb);
        // The listener, which receives result, is built only when both activity and media are
        // non-null; this method never replies to Flutter itself.
        var shareListener: ShareListener? = null;
        if (activity != null && shareMedia != null) {
            shareListener = ShareListener(activity, shareMedia, result);
        }
        ShareAction(activity).withMedia(umWeb).setPlatform(shareMedia).setCallback(shareListener).share();
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // clean up
        UMShareAPI.get(mContext).release()
        this.mContext = null
        channel?.setMethodCallHandler(null)
        channel = null
    }

    companion object {
        /**
         * Older embedding path: the activity and the result listener are set from the registrar
         * here instead of through the activity callbacks.
         */
        @Suppress("unused", "DEPRECATION")
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val plugin = ShareFlutterPlugin()
            plugin.activity = registrar.activity()
            registrar.addActivityResultListener(plugin)
            plugin.setupChannel(
                registrar.context().applicationContext,
                registrar.messenger()
            )
        }
    }

    /**
     * No interface declares this, so it runs only when called directly.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>?,
        grantResults: IntArray?
    ) {
        if (requestCode == REQUEST_CODE) {
            if (grantResults!!.size > 0) {
                val grantResult = grantResults[0]
            }
        }
    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(flutterPluginBinding.applicationContext, flutterPluginBinding.binaryMessenger)
    }

    /**
     * The current activity stays in place; the reattach callback replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)
    }

    /**
     * Registering as a result listener lets onActivityResult receive the SDK's returns from the
     * share apps.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)

    }

    /**
     * The activity field keeps its last value after detaching.
     */
    override fun onDetachedFromActivity() {

    }
}
