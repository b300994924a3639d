/*
 * Writes debug logs under the RTC_LOG tag only while LOG_ENABLE is true, which it is not by
 * default. Null or empty messages are dropped.
 */
package com.ixbero.rtc.util;

import android.text.TextUtils;
import android.util.Log;

public class RtcLogTool {

    public static boolean LOG_ENABLE;

    public static final String LOG_TAG = "RTC_LOG";

    public static void log(String content) {
        if (!TextUtils.isEmpty(content) && LOG_ENABLE) {
            Log.d(LOG_TAG, content);
        }
    }
}
