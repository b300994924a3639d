/*
 * Returns the calling thread's Looper, falls back to the main looper, and only as a last resort,
 * when asked, prepares and runs a new one.
 */
package app.utils;

import android.os.Looper;

public class LooperUtil {

    public static Looper getOrPrepareLooper(boolean prepareIfNeed) {
        if (Looper.myLooper() != null) {
            return Looper.myLooper();
        } else if (Looper.getMainLooper() != null) {
            return Looper.getMainLooper();
        } else if (prepareIfNeed) {
            Looper.prepare();
            Looper.loop();
            return Looper.myLooper();
        }
        return null;
    }

}
