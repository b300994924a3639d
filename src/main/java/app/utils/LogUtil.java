/*
 * Gates Android logging on a Config obtained from a settable ValueProvider. Every call reads the
 * provider again, so printing follows the current config. While no provider is set, or it returns
 * null, all output is suppressed. The long-named methods simply forward to the short ones.
 */
package app.utils;

import android.util.Log;

import analytics.Config;

public class LogUtil {

    /**
     * Static and shared by all callers. Logging stays silent until setLogProvider assigns it.
     */
    public static ValueProvider<Config> logProvider;

    public static boolean isLogEnabled() {
        Config c = null;
        if (logProvider != null) {
            c = logProvider.get();
        }
        // Defaults to false, so nothing prints until a provider returns a config that enables
        // printing.
        return c != null ? c.isPrintLog() : false;
    }

    public static void setLogProvider(ValueProvider<Config> logProvider) {
        LogUtil.logProvider = logProvider;
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLogEnabled()) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.w(tag, msg, tr);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

}
