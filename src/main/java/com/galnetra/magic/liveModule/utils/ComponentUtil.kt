package com.galnetra.magic.liveModule.utils

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.galnetra.magic.liveModule.R
import com.galnetra.magic.liveModule.manager.ProgressDialogManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * UI组件操作的帮助类
 */

/**
 * @param context Context
 * @return Context
 * 获取Context
 */
fun getApplicationContex(context: Context): Context {
    var optionsContext = when (context) {
        //android.app.Application的context的getApplicationContext()得到的还是它本身
        !is Application -> context.applicationContext
        else -> context
    }
    return optionsContext
}

/**
 * @param context Context
 * @param throwable Throwable
 * 网络请求错误的情况吐司提示客户端
 */
fun showNetworkExceptionToast(context: Context?, throwable: Throwable?) {
    context?.let {
        throwable?.let {
            when (throwable) {
                is SocketTimeoutException -> {
                    //网络请求时间超时
                    toast(context, R.string.live_module_network_exception_timeout)
                }
                is ConnectException, is UnknownHostException -> {
                    // 既没有wifi也没有流量
                    toast(context, R.string.live_module_live_network_disconnection)
                }
            }
        }
    }


}

/** 显示請求數據進周 */

fun showProgressDialog(context: Context, supportFragmentManager: FragmentManager, isShow: Boolean) {
    if (context != null) {
        if (isShow) {
            val tip = context.getString(R.string.live_module_loading_tip)
            ProgressDialogManager.getInstance().showProgressDialog(supportFragmentManager, tip)
        } else {
            ProgressDialogManager.getInstance().dismiss()
        }
    }
}

/**
 *
 * Native类型的吐司显示数据
 * @param context Context
 * @param msg String?
 * @param isShort Boolean
 */
fun toast(context: Context?, msg: String?, isShort: Boolean = true) {
    if (context != null && !TextUtils.isEmpty(msg)) {
        val applicationContex = getApplicationContex(context)
        val toast = Toast.makeText(applicationContex, msg, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
        toast.show()
    }
}


/**
 * 吐司显示
 * @param context Context
 * @param msgRes Int
 * @param isShort Boolean
 */
fun toast(context: Context?, @StringRes msgRes: Int, isShort: Boolean = true) {
    if (context != null) {
        try {
            toast(context, context.getString(msgRes), isShort)
        } catch (e: Resources.NotFoundException) {
            handleException(e)
        }

    }
}


/**
 * 显示客户自定义的带数据的吐司
 * @param context Context
 * @param view View
 * @param textViewId Int
 * @param msg String?
 * @param isShort Boolean
 */
fun toastAssignView(context: Context?, view: View?,
                    @IdRes textViewId: Int = 0, msg: String?,
                    isShort: Boolean = true) {
    if (context != null && view != null) {
        val applicationContex = getApplicationContex(context)
        val toast = Toast(applicationContex)
        toast.view = view
        if (textViewId != 0 && !TextUtils.isEmpty(msg)) {
            val textView = view.findViewById<TextView>(textViewId)
            textView!!.text = msg
        }
        toast.duration = getDuration(isShort)
        toast.show()
    }
}

/**
 * @param context Context
 * @param layoutRes Int
 * @param textViewId Int
 * @param msg String?
 * @param isShort Boolean
 * 显示客户自定义的带数据的吐司
 */
fun toastAssignView(context: Context?, @LayoutRes layoutRes: Int,
                    @IdRes textViewId: Int = 0, msg: String?,
                    isShort: Boolean = true) {
    if (context != null) {
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(layoutRes, null)
            toastAssignView(context, view, textViewId, msg, isShort)
        } catch (e: Resources.NotFoundException) {
            handleException(e)
        }
    }
}


/**
 * @param context Context
 * @param layoutRes Int
 * @param textViewId Int
 * @param msgRes Int
 * @param isShort Boolean
 * ﻿没有数据的吐司显示
 */
fun toastAssignView(context: Context?, @LayoutRes layoutRes: Int,
                    @IdRes textViewId: Int = 0, @StringRes msgRes: Int,
                    isShort: Boolean = true) {
    if (context != null) {
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(layoutRes, null)
            toastAssignView(context, view, textViewId, msgRes, isShort)
        } catch (e: Resources.NotFoundException) {
            handleException(e)
        }
    }
}

/**
 * @param context Context
 * @param view View
 * @param textViewId Int
 * @param msgRes Int
 * @param isShort Boolean
 */
fun toastAssignView(context: Context?, view: View?,
                    @IdRes textViewId: Int = 0, @StringRes msgRes: Int,
                    isShort: Boolean = true) {
    if (context != null) {
        try {
            toastAssignView(context, view, textViewId, context.getString(msgRes), isShort)
        } catch (e: Exception) {
            handleException(e)
        }
    }
}

/**
 * 指定位置的客户自定义吐司，目前为空实现，不显示任何内容
 * @param context Context
 * @param view View
 * @param textViewId Int
 * @param msg String?
 * @param isShort Boolean
 */
fun toastAssignViewInGravity(context: Context?, view: View?,
                             @IdRes textViewId: Int = 0, msg: String?,
                             isShort: Boolean = true,
                             gravity: Int, xOffset: Int = 0, yOffset: Int = 0) {
}


/**
 * 吐司显示
 * @param context Context
 * @param msg String?
 * @param isShort Boolean
 */
fun toastInGravity(context: Context?, msg: String?, isShort: Boolean = true,
                   gravity: Int, xOffset: Int = 0, yOffset: Int = 0) {

    if (context != null && !TextUtils.isEmpty(msg)) {
        val applicationContex = getApplicationContex(context)
        val toast = Toast.makeText(applicationContex, msg, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
        toast.setGravity(gravity, xOffset, yOffset)
        toast.view
        toast.show()
    }
}

/**
 * 吐司显示
 * @param context Context
 * @param msgRes Int
 * @param isShort Boolean
 */
fun toastInGravity(context: Context?, @StringRes msgRes: Int, isShort: Boolean = true, gravity: Int, xOffset: Int = 0, yOffset: Int = 0) {
    if (context != null) {

        try {
            toastInGravity(context, context.getString(msgRes), isShort, gravity, xOffset, yOffset)
        } catch (e: Exception) {
            handleException(e)
        }
    }


}


fun getDuration(isShort: Boolean): Int {
    //显示内容较短（Toast.LENGTH_SHORT）或较长（Toast.LENGTH_LONG）。
    //默认是LENGTH_SHORT
    return if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
}
