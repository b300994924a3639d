/*
 * Reads and writes long values in one private SharedPreferences file named by PREFERENCE_NAME. The
 * two-argument getLong returns 0 when the key is absent.
 */
package com.galnetra.magic.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static final String PREFERENCE_NAME = "magic_native_sp";
    public static final String MIX_CRASH_REPORT_TIME_KEY = "mix_crash_report_time_key";

    /**
     * 通过Key读取Long类型的值
     */
    public static long getLong(Context context, String key) {
        return getLong(context, key, 0l);
    }

    /**
     * 通过Key设置值
     *
     * @return true:保存成功 false:失败
     */
    public static boolean putLong(Context context, String key, long values) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, values);
        // commit writes synchronously and returns whether the write succeeded, so the caller waits
        // on storage.
        return editor.commit();
    }

    /**
     * 通过Key读取Long类型的值
     */
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }
}
