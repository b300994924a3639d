/*
 * Reads the active network from the system ConnectivityManager and reports it as a 0–4 class, a
 * raw type constant, or yes/no checks for mobile, Wi-Fi or any network. Each function asks the
 * service afresh, so no state is shared between calls. A null context or no active network gives
 * each function's fallback: 0, -1 or false.
 */
package com.galnetra.magic.liveModule.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

/**
 * 网络状态相关的帮助类
 */
//没有网络：0
//WIFI：  1
//2G及其他移动网络：2
//3G：    3
//4G：    4
//
//获取当前网络信息
//
//参数：Context
//返回：没有网络：    0
//WIFI：  1
//2G及其他移动网络：2
//3G：    3
//4G：    4
val NO_NETWORK = 0

/**
 * @param context Context?
 * @return Int
 * 获取网络的类型
 */
fun getAPNType(context: Context?): Int {
    context?.let {
        val connectMgr = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the function returns 0 at once, before any type check.
        val networkInfo = connectMgr.activeNetworkInfo ?: return NO_NETWORK
        val nType = networkInfo.type

        if (nType == ConnectivityManager.TYPE_WIFI) {
            return 1
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            val subtype = networkInfo.subtype
            val telecomManager = it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // LTE counts as 4 only when not roaming; roaming LTE matches none of the branches and
            // falls to the final else, giving 2.
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telecomManager.isNetworkRoaming()) {
                return 4
            } else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telecomManager.isNetworkRoaming()) {
                // Because && binds tighter than ||, the roaming check applies only to EVDO_0; UMTS
                // or HSDPA return 3 even while roaming.
                return 3
            } else if (subtype == TelephonyManager.NETWORK_TYPE_GPRS
                    || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                    || subtype == TelephonyManager.NETWORK_TYPE_CDMA && !telecomManager.isNetworkRoaming()) {
                return 2
            } else {
                // Every other mobile subtype, including roaming CDMA or LTE, is reported as 2.
                return 2
            }
        }
    }
    // Reached for a null context and for active networks that are neither Wi-Fi nor mobile, such
    // as ethernet, so those report 0.
    return NO_NETWORK
}

/**
 * 获取网络连接类型
 * @param context Context?
 * @return Int
 */
fun getConnectedType(context: Context?): Int {
    context?.let {
        val mConnectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
        if (mNetworkInfo != null && mNetworkInfo.isAvailable) {
            // Returns the ConnectivityManager type constant, such as TYPE_WIFI, not the 0–4 scale
            // of getAPNType.
            return mNetworkInfo.type
        }

    }

    return -1
}

/**
 * 判断移动网络是否打开
 * @param context Context?
 * @return Boolean true 打开   false 关闭
 */
fun isMobileConnected(context: Context?): Boolean {
    context?.let {
        val mConnectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
        if (mNetworkInfo != null && mNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            // Only the active network is examined, so a mobile link behind an active Wi-Fi network
            // still gives false.
            return mNetworkInfo.isAvailable
        }
    }

    return false
}

/**
 * 判断网络是否连接
 */
/**
 * @param context Context?
 * @return Boolean  true 可用    false 不可用
 */
fun isNetworkConnected(context: Context?): Boolean {
    context?.let {
        val mConnectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
        if (mNetworkInfo != null) {
            // Any active network type counts here; its availability alone decides the result.
            return mNetworkInfo.isAvailable
        }
    }

    return false
}

/**
 * 判断wifi是否打开
 * @param context Context?
 * @return Boolean true 开启   false 关闭
 */
fun isWifiConnected(context: Context?): Boolean {
    context?.let {
        val mConnectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
        if (mNetworkInfo != null && mNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
            return mNetworkInfo.isAvailable
        }
    }

    return false
}
