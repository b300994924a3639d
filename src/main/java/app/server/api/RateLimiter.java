package app.server.api;

import android.content.Context;
import android.content.SharedPreferences;

import app.utils.LogUtil;

/**
 * the lower-level class to refuse operations according to the
 * expiration timestamp of the previous request and the allowed
 * remaining invocation
 */
public class RateLimiter {

    public final static String KEY_RESET = "reset";
    public final static String KEY_REMAIN = "remain";

    public SharedPreferences mSp;

    public RateLimiter(Context context) {
        mSp = context.getSharedPreferences("zyanalytics", Context.MODE_PRIVATE);
    }

    /**
     * update the limit with the reset time from server
     */
    public long updateLimit(long after, int remain) {
        LogUtil.w("ds", remain + "");
        // A non-positive reset delay falls back to one hour: after 0 gives now plus 3,600,000 ms.
        long resetAt = System.currentTimeMillis() + (after <= 0 ? 3600000 : after);
        // A negative remaining count falls back to 3600 allowed calls.
        int remain0 = remain < 0 ? 3600 : remain;
        mSp.edit()
                .putLong(KEY_RESET, resetAt)
                .putInt(KEY_REMAIN, remain0)
                .apply();
        return resetAt;
    }

    /**
     * @return whether the server has enough remaining times to process a new request
     */
    public boolean tryAcquire() {
        // With no stored reset time the default 0 is always in the past, so the first call is
        // allowed.
        long reset = mSp.getLong(KEY_RESET, 0);
        long now = System.currentTimeMillis();
        boolean timeElapsedRateLimit = now >= reset;
        if (timeElapsedRateLimit) {
            return true;
        } else { // still in the limit time range
            // Each allowed call inside the window consumes one from the stored count; once it
            // reaches 0 calls are refused until the reset time passes.
            int remain = mSp.getInt(KEY_REMAIN, 1);
            if (remain > 0) {
                mSp.edit().putInt(KEY_REMAIN, remain - 1).apply();
                return true;
            } else {
                return false;
            }
        }

    }

}
