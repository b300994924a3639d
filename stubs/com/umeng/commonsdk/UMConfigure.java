package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common), whose classes fail the JVM's bytecode verifier under
 * Robolectric: keeps the app key and channel it was started with.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean isInit;
    public static String appKey;
    public static String channel;
    private static boolean logEnabled;

    /**
     * Ignores deviceType and pushSecret, unlike Umeng's init, which uses them.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        isInit = true;
        if (logEnabled) {
            Log.i("UMConfigure", "init " + appKey + " channel " + channel);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
