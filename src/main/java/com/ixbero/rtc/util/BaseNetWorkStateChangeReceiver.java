package com.ixbero.rtc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态改变广播：回调当前网络类型和是否可用
 */
public abstract class BaseNetWorkStateChangeReceiver extends BroadcastReceiver {

    public abstract void onNetStateChange(int state);

    public abstract void isNetAvailable(boolean isAvailable);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver ignores every action except a connectivity change.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the state is -1. Otherwise it is a ConnectivityManager.TYPE_*
        // value.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        onNetStateChange(info == null ? -1 : info.getType());
        // Availability comes from RtcUtil.hasInternet, not from the network info above.
        isNetAvailable(RtcUtil.hasInternet(context));
    }
}
