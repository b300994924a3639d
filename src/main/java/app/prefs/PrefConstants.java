/*
 * Groups preference table names and key strings per store in nested interfaces; these are the same
 * strings the PrefKey constants pass. The constructor throws IllegalStateException, so the class
 * cannot be instantiated.
 */
package app.prefs;

/**
 * SharedPreferences 等配置文件相关的常量放这里
 */
public class PrefConstants {

    public PrefConstants() {
        throw new IllegalStateException("tool class dose not support instantiation!");
    }

    interface UserKeys {
        String tableName = "user";

        String userId = "userId";
        String uuid = "uuid";

        boolean isAccountRelated = false;
    }

    interface LiveMeetingKeys {
        String tableName = "live_meeting";

        String jobId = "jobId";
        String pushUrl = "pushUrl";
        String isPortrait = "isPortrait";
        String meetingKey = "isMeeting";

        boolean isAccountRelated = false;
    }

}
