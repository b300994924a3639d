/*
 * Describes each stored preference by table name, key name, value type and whether it belongs to
 * an account. The getters return these fields after a null check. getTableName prefixes
 * account-related tables with the user id read through PreferenceStore. That read uses ACCOUNT,
 * which is not account-related itself, so it does not recurse.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public enum PrefKey {
    /**
     * Arguments are table name, account flag, key name and value type.
     */
    ACCOUNT("user", false, "userId", PrefType.STRING),
    LIVE_MEET_JOB_ID("live_meeting", false, "jobId", PrefType.LONG),
    LIVE_MEET_PUSH_URL("pushUrl", false, "pushUrl", PrefType.STRING),
    LIVE_MEET_IS_PORTRAIT("live_meeting", false, "isPortrait", PrefType.BOOLEAN),
    LIVE_MEET_IS_MEET("live_meeting", false, "isMeeting", PrefType.BOOLEAN);

    public boolean isAccountRelated;
    public PrefType mType;

    public String mKeyName = "";
    public String mTableName = "";

    PrefKey(String mTableName, boolean isAccountRelated, String mKeyName, PrefType mType) {
        this.mTableName = mTableName;
        this.isAccountRelated = isAccountRelated;
        this.mKeyName = mKeyName;
        this.mType = mType;
    }

    @NotNull
    public final String getKeyName() {

        String keyName = this.mKeyName;
        if (keyName == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return keyName;
    }

    @NotNull
    public final String getTableName() {
        String tableName;
        // Example: user id "42" and table "live_meeting" give "42$$live_meeting", and a null user
        // id gives "null$$live_meeting". Every constant shown passes false, so each one returns
        // its plain table name.
        if (this.isAccountRelated) {
            // Account-related tables are prefixed with the current user id
            tableName = PreferenceStore.getUserId(null) + "$$" + this.mTableName;
        } else {
            tableName = this.mTableName;
            if (tableName == null) {
                Intrinsics.throwNpe();
                throw null;
            }
        }

        return tableName;
    }

    @NotNull
    public final PrefType getValueType() {
        PrefType valueType = this.mType;
        if (valueType == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        return valueType;


    }
}
