/*
 * Connects a Flutter method channel to two analytics back ends: the Analytics tracker and the
 * MobclickAgent/UMConfigure SDK. onMethodCall picks a branch by method name, checks the required
 * arguments, forwards the values to one or both back ends, and replies "ok". A missing or empty
 * required argument is answered with ERROR_EMPTY, any thrown exception with ERROR_EXCEPTION, and
 * an unknown method with notImplemented. Both registration paths install a plugin instance whose
 * context is already set, so the handler can use context from the first call onward.
 */
package app.analytics.flutter

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.collection.ArrayMap
import analytics.Analytics
import analytics.Config
import app.utils.ActivityTracker
import app.utils.DeviceInfo
import app.channel.ChannelUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlin.jvm.JvmStatic

/**
 *
 * # AnalyticsFlutterPlugin
 */

@Suppress("unused")
class AnalyticsFlutterPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {

        /**
         * The Dart side must open a channel with exactly this name for calls to reach
         * onMethodCall.
         */
        const val CHANNEL = "mix.galnetra.com/analytics"

        /**
         * Error code sent when a required argument is null or empty.
         */
        const val ERROR_EMPTY = "-1"

        /**
         * Error code sent when a branch throws; the exception message becomes the error message.
         */
        const val ERROR_EXCEPTION = "-2"

        /**
         * Registration entry for the older embedding. It takes the application context from the
         * registrar, so the handler does not keep an activity alive.
         */
        @Suppress("unused")
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), CHANNEL)
            val plugin = AnalyticsFlutterPlugin().apply {
                this.context = registrar.context()
                    .applicationContext
            }
            channel.setMethodCallHandler(plugin)
        }
    }

    /**
     * Set by both registration paths before the handler is installed. Reading it while unset
     * throws UninitializedPropertyAccessException.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val channel =
                MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL)
        // The handler is a new instance that carries the application context. The instance Flutter
        // attached serves only as the entry point and never has its own context set.
        val plugin = AnalyticsFlutterPlugin().apply {
            this.context = flutterPluginBinding.applicationContext
        }
        channel.setMethodCallHandler(plugin)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getUUID" -> {
                try {
                    result.success(DeviceInfo.getAndroidId(context))
                } catch (e: Exception) {
                    result.error(ERROR_EXCEPTION, e.message, null)
                }
            }

            "recordProfileSignedIn" -> {
                try {
                    // Reading uid as CharSequence rejects both null and "". A non-string uid
                    // throws ClassCastException here and is answered with ERROR_EXCEPTION.
                    if (call.argument<CharSequence>("uid").isNullOrEmpty()) {
                        result.error(ERROR_EMPTY, "uid must not empty", null)
                        return
                    }
                    // provider is optional and may be passed on as null.
                    val provider = call.argument<String>("provider")
                    // The !! cannot fail because the check above already returned on null.
                    val uid = call.argument<String>("uid")!!
                    Analytics.trackSignIn(provider, uid)
                    result.success("ok")
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error(ERROR_EXCEPTION, e.message, null)
                }
            }

            "recordProfileSignedOff" -> {
                try {
                    if (call.argument<CharSequence>("uid").isNullOrEmpty()) {
                        result.error(ERROR_EMPTY, "uid must not empty", null)
                        return
                    }
                    val provider = call.argument<String>("provider")
                    val uid = call.argument<String>("uid")!!
                    // Sign-off sends the same provider and uid pair to Analytics.recordPair.
                    Analytics.recordPair(provider, uid)
                    result.success("ok")
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error(ERROR_EXCEPTION, e.message, null)
                }
            }

            "recordPageStart" -> {
                try {
                    if (call.argument<CharSequence>("pageName").isNullOrEmpty()) {
                        result.error(ERROR_EMPTY, "pageName must not empty", null)
                        return
                    }
                    val pageName = call.argument<String>("pageName")!!
                    val prePageName = call.argument<String>("prePageName")
                    val uid = call.argument<String>("uid")

                    // The page start goes to both back ends. prePageName and uid may be null.
                    Analytics.trackWithListener(pageName, ActivityTracker.ActivityStartInfo(prePageName, uid))
                    MobclickAgent.onPageStart(pageName)
                    Log.i("UMLogAnalytics---  ", "recordPageStart:   " + pageName + "   prePageName:   " + prePageName)
                    result.success("ok")
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error(ERROR_EXCEPTION, e.message, null)
                }
            }

            "recordPageStop" -> {
                try {
                    if (call.argument<CharSequence>("pageName").isNullOrEmpty()) {
                        result.error(ERROR_EMPTY, "pageName must not empty", null)
                        return
                    }
                    // duration is checked as Any because a Dart int can arrive as Integer or Long.
                    // Reading it as Number and calling toLong accepts both, so 1500 becomes 1500L.
                    if (call.argument<Any>("duration") == null) {
                        result.error(ERROR_EMPTY, "duration must not null", null)
                        return
                    }

                    val pageName = call.argument<String>("pageName")!!
                    val duration = call.argument<Number>("duration")!!.toLong()
                    val uid = call.argument<String>("uid")

                    Analytics.trackWithCallback(pageName, ActivityTracker.ActivityDuration(duration, uid))
                    MobclickAgent.onPageEnd(pageName)
                    Log.i("UMLogAnalytics---  ", "recordPageStop:   " + pageName + "   duration:   " + duration)
                    result.success("ok")
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error(ERROR_EXCEPTION, e.message, null)
                }
            }

            "recordEvent" -> {
                try {

                    if (call.argument<CharSequence>("key").isNullOrEmpty()) {
                        result.error(ERROR_EMPTY, "key must not empty", null)
                        return
                    }

                    // params keeps every property for Analytics. data is a copy that loses
                    // category and action further down, before it goes to MobclickAgent.
                    val params = ArrayMap<String, String>()
                    val data = ArrayMap<String, Any>()


                    if (call.hasArgument("properties")) {
                        // If "properties" is present but null, the !! throws and the caller gets
                        // ERROR_EXCEPTION.
                        val properties = call.argument<Map<String, String>>("properties")!!
                        for (entry in properties.entries) {
                            val key = entry.key
                            val value = entry.value
                            params[key] = value
                            data[key] = value
                        }
                    }


                    // Absent optional arguments default to value -1, duration -1L and
                    // isImmediateReport false.
                    val value = if (call.hasArgument("value")) call.argument<Number>("value")!!.toInt() else -1
                    val duration = if (call.hasArgument("duration")) call.argument<Number>("duration")!!.toLong() else -1L
                    val isImmediateReport = if (call.hasArgument("isImmediateReport")) call.argument<Boolean>("isImmediateReport")!! else false
                    val key = call.argument<String>("key")!!

                    Analytics.trackWithParamsFull(key, params, value, duration, isImmediateReport)

                    // The MobclickAgent event name is built as "category_action" and the remaining
                    // properties become its attributes. For example, {category: "home", action:
                    // "tap", id: "7"} gives event "home_tap" with data {id: "7"}. A missing
                    // category or action appears as the text "null" in the name.
                    data.remove("category")
                    data.remove("action")

                    Log.i("UMLogAnalytics---+  ", "recordEvent     category:   " + params["category"] + "_" + params["action"] + "   data:   " + data.toString())
                    MobclickAgent.onEventObject(context, params["category"] + "_" + params["action"], data)

                    result.success("ok")

                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error(ERROR_EXCEPTION, e.message, null)
                }
            }

            "init" -> {
                try {
                    val printLog = if (call.hasArgument("printLog")) call.argument<Boolean>("printLog")!! else false


                    // The cast only succeeds when context is an Application, otherwise the call
                    // fails with ERROR_EXCEPTION. The logServer host may be null.
                    Analytics.initialize(
                            context as Application,
                            Config.ConfigBuilder().setHost(call.argument<String>("logServer"))
                                    .setPrintLog(printLog)
                                    .build()
                    )

                    // A channel read by ChannelUtil takes priority. The "channel" argument is used
                    // only when that result is null or empty.
                    var channel = ChannelUtil.getChannel(context)
                    if (channel.isNullOrEmpty()) {
                        channel = call.argument<String>("channel")
                    }
                    // umAppKey is passed through unchecked and may be null.
                    UMConfigure.init(context as Application, call.argument("umAppKey"), channel, UMConfigure.DEVICE_TYPE_PHONE, null)

                    // This log line calls ChannelUtil again, so it shows the packaged channel and
                    // not the fallback argument.
                    Log.i("UMLogAnalytics---  ", "init  channel:   " + ChannelUtil.getChannel(context) + "    appkey " + call.argument<Any>("umAppKey"))

                    // The page mode and SDK flags are set after UMConfigure.init has run.
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
                    UMConfigure.setLogEnabled(false)
                    UMConfigure.setProcessEvent(true)

                    result.success("ok")
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error(ERROR_EXCEPTION, e.message, null)
                }
            }

            else -> result.notImplemented()
        }
    }

}
