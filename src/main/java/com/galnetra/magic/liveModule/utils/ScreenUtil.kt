/*
 * Top-level Android helpers that read navigation bar, status bar and screen sizes from system
 * resources and the default display, convert dp values to pixels, and build system UI visibility
 * flag sets for portrait and landscape. switchOrientation picks one of the two flag builders and
 * writes the result onto the activity's decor view. The size helpers keep no state and query the
 * system again on every call.
 */
package com.galnetra.magic.liveModule.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.WindowManager

//判断虚拟导航栏是否是显示状态中
fun isHasNavigationBar(context: Context?): Boolean {
    var hasNavigationBar = false
    if (context != null) {
        val rs: Resources = context.resources
        val id: Int = rs.getIdentifier("config_showNavigationBar", "bool", "android")
        // getIdentifier returns 0 when the resource does not exist, so a non-positive id means no
        // navigation bar.
        hasNavigationBar = if (id > 0) {
            rs.getBoolean(id)
        } else {
            false
        }
        // The hidden SystemProperties class is reached by reflection: "1" forces false, "0" forces
        // true, and any other value keeps the resource result. A reflection failure goes to
        // handleException and also keeps that result.
        try {
            val systemPropertiesClass: Class<*> = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride: String = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if (TextUtils.equals("1", navBarOverride)) {
                hasNavigationBar = false
            } else if (TextUtils.equals("0", navBarOverride)) {
                hasNavigationBar = true
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }
    return hasNavigationBar
}

//获取虚拟导航栏的高度
fun getNavigationBarHeight(context: Context?): Int {
    // Returns 0 with no resource lookup when the context is null or isHasNavigationBar reports no
    // bar.
    if (context != null && isHasNavigationBar(context)) {
        val resources: Resources = context.resources
        val resourceId: Int =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }
    return 0
}

fun dip2px(context: Context?, px: Int): Int {
    if (context != null) {
        val density: Float = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (px * density + 0.5f).toInt()
    }
    // With no context there is no density, so the input comes back unchanged.
    return px
}

/**竖屏下的状态栏高度*/
fun getStatusBarHeight(context: Context?): Int {
    var resultHeight = 0
    if (context != null) {
        val rs: Resources = context.resources
        val sbId: Int = rs.getIdentifier("status_bar_height", "dimen", "android")
        resultHeight = rs.getDimensionPixelSize(sbId)
    }
    return resultHeight
}

/** 获取全面屏 高度 */
fun getNotchScreenHeightCompate(context: Context): Int {
    // A null result, which only happens for a null context, yields 0; index 1 holds the height.
    val point: IntArray = getNotchScreenSizeCompate(context) ?: return 0
    return point[1]
}

fun getNotchScreenSizeCompate(context: Context?): IntArray? {
    if (context == null) {
        return null
    }
    val result = IntArray(2)
    val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = wm.getDefaultDisplay()
    // On API 17 and above getRealSize reports the full physical size, including system bars.
    // Levels 14 to 16 use getSize, and older levels fall back to DisplayMetrics.
    if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
        val point = Point()
        display.getSize(point)
        result[0] = point.x
        result[1] = point.y
    } else if (Build.VERSION.SDK_INT >= 17) {
        val point = Point()
        display.getRealSize(point)
        result[0] = point.x
        result[1] = point.y
    } else {
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        result[0] = displayMetrics.widthPixels
        result[1] = displayMetrics.heightPixels
    }
    return result
}

fun getWindowSize(activity: Activity): DisplayMetrics {
    val metrics = DisplayMetrics()
    val windowManager = activity.windowManager
    // A fresh DisplayMetrics is filled on every call, so each width or height query reads the
    // display again.
    windowManager.defaultDisplay.getMetrics(metrics)
    return metrics
}

fun getWindowWidth(activity: Activity): Int {
    return getWindowSize(activity).widthPixels
}

fun getWindowHeight(activity: Activity): Int {
    return getWindowSize(activity).heightPixels
}

fun getPortraitFlags(): Int {
    // Portrait lays content out behind the status and navigation bars but adds no flag that hides
    // them. Below API 16 the result is 0, which clears all flags when applied.
    var defaultFlags = 0
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
    return defaultFlags
}

fun getLandscapeFlags(): Int {
    var defaultFlags = 0x03
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Unlike portrait, this also hides the status bar; on KitKat and above the sticky
        // immersive flags are added as well.
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_FULLSCREEN
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_IMMERSIVE
        defaultFlags = defaultFlags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
    return defaultFlags
}

fun switchOrientation(activity: Activity?, isPortrait: Boolean) {
    if (activity != null) {
        val flags = if (isPortrait) {
            getPortraitFlags()
        } else {
            getLandscapeFlags()
        }
        // The flag set replaces the current value instead of being ORed into it, so flags from
        // earlier calls are dropped; nothing happens if the window or decor view is null.
        activity.window?.decorView?.systemUiVisibility = flags
    }
}
