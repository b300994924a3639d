/*
 * Typed getters and setters for the job id, push URL and user id, each delegating to the PrefsKt
 * helpers with the matching PrefKey. The $default variants take a default value plus a mask and
 * forward to the plain getters.
 */
package app.prefs;

import org.jetbrains.annotations.Nullable;

public final class PreferenceStore {
    public static final long getJobId(long defaultValue) {
        return PrefsKt.getLongPref(PrefKey.LIVE_MEET_JOB_ID, defaultValue);
    }

    public static final boolean saveJobId(long jobId) {
        return PrefsKt.savePref(PrefKey.LIVE_MEET_JOB_ID, Long.valueOf(jobId));
    }

    @Nullable
    public static final String getPushUrl(@Nullable String defaultValue) {
        return PrefsKt.getStringPref(PrefKey.LIVE_MEET_PUSH_URL, defaultValue);
    }

    public static final boolean savePushUrl(@Nullable String pushUrl) {
        return PrefsKt.savePref(PrefKey.LIVE_MEET_PUSH_URL, pushUrl);
    }

    /**
     * The user id saved here is what PrefKey.getTableName uses as the prefix for account-related
     * tables.
     */
    public static final boolean saveUserId(@Nullable String userId) {
        return PrefsKt.savePref(PrefKey.ACCOUNT, userId);
    }

    // Default-argument helpers: bit 1 of the mask selects the default value
    public static long getJobId$default(long defaultValue, int mask, Object marker) {
        // Example: getJobId$default(5, 1, null) reads with default -1, while a mask of 0 keeps 5.
        return getJobId((mask & 1) != 0 ? -1L : defaultValue);
    }

    public static String getUserId$default(String defaultValue, int mask, Object marker) {
        // With the bit set, the default passed on is null.
        return getUserId((mask & 1) != 0 ? null : defaultValue);
    }

    @Nullable
    public static final String getUserId(@Nullable String defaultValue) {
        return PrefsKt.getStringPref(PrefKey.ACCOUNT, defaultValue);
    }

    public static String getPushUrl$default(String defaultValue, int mask, Object marker) {
        return getPushUrl((mask & 1) != 0 ? null : defaultValue);
    }

}
