/*
 * Writes debug and info messages to Android's Log under one fixed tag. Nothing is logged unless
 * the shared static enabled flag is set.
 */
package photomanager.util;

import android.util.Log;

public class PhotoLog {
    public static final String TAG = "PhotoManagerPlugin";

    public static boolean enabled;

    public static void debug(Object object) {
        if (!PhotoLog.enabled) {
            return;
        }

        // A null message is logged as the text "null" instead of failing on toString.
        if (null == object) {
            object = "null";
        }
        Log.d(TAG, object.toString());
    }

    public static void info(Object object) {
        if (!PhotoLog.enabled) {
            return;
        }

        if (null == object) {
            object = "null";
        }
        Log.i(TAG, object.toString());

    }
}
