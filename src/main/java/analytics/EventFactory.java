package analytics;

import android.location.Location;
import android.util.Log;

import androidx.collection.ArrayMap;

import app.utils.ActivityTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成各类事件; toJson() 给出上传时的一条记录
 */
public class EventFactory {

    /**
     * Arguments alternate key, value, and keys must be Strings. A null value leaves its key out,
     * since JSONObject.put() removes the mapping. A JSONException stops filling and keeps what was
     * put so far.
     */
    public static JSONObject data(Object... pairs) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                data.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return data;
    }

    public static Event signInEvent(String provider, String uid) {
        // Immediate, like the sign-out, exception, process and app open/close events. Location,
        // JSON, custom and page events are not.
        return new Event("_signIn", data("provider", provider, "uid", uid), true);
    }

    public static Event signOutEvent(String provider, String uid) {
        return new Event("_signOut", data("provider", provider, "uid", uid), true);
    }

    public static Event jsonEvent(JSONObject object) {
        return new Event("_json", object, false);
    }

    public static Event locationEvent(Location location) {
        return new Event("_location", data("latitude", location.getLatitude(), "longitude", location.getLongitude(),
                "accuracy", location.getAccuracy(), "provider", location.getProvider(), "fixTime", location.getTime()), false);
    }

    public static Event exceptionEvent(Throwable throwable) {
        return new Event("_exception", data("type", throwable.getClass().getName(), "message", throwable.getMessage(),
                "stack", Log.getStackTraceString(throwable)), true);
    }

    /**
     * count 和 duration 为 -1 时不记录; key 为空时没有事件
     */
    public static Event customEvent(String key, ArrayMap<String, String> params, int count, long duration) {
        if (key == null || key.length() == 0) {
            return null;
        }
        // A negative count or duration becomes null and is left out. Count 3 with duration -1
        // gives params and count 3, with no duration. The params map is copied into a new
        // JSONObject.
        return new Event(key, data("params", params == null ? null : new JSONObject(params),
                "count", count < 0 ? null : count, "duration", duration < 0 ? null : duration), false);
    }

    public static Event processStart() {
        return new Event("_processStart", data("pid", android.os.Process.myPid()), true);
    }

    public static Event processStop() {
        return new Event("_processStop", data("pid", android.os.Process.myPid()), true);
    }

    public static Event appOpen() {
        return new Event("_appOpen", data(), true);
    }

    public static Event appClose() {
        return new Event("_appClose", data(), true);
    }

    public static Event pageEnter(String page, ActivityTracker.ActivityStartInfo info) {
        return new Event("_pageEnter", data("page", page, "prePage", info == null ? null : info.activityName,
                "uid", info == null ? null : info.uid), false);
    }

    public static Event pageLeave(String page, ActivityTracker.ActivityDuration duration) {
        return new Event("_pageLeave", data("page", page, "duration", duration == null ? null : duration.duration,
                "uid", duration == null ? null : duration.uid), false);
    }

    /**
     * 代替过大的事件, 只记下它的 key 和大小
     */
    public static Event referenceEvent(Event event) {
        // Marked immediate. It keeps only the original id, key and estimateBytes() size, not the
        // data.
        return new Event("_reference", data("refId", event.getId(), "refKey", event.getKey(),
                "bytes", event.estimateBytes()), true);
    }

    public static JSONObject toJson(Event event) {
        try {
            // Returns null if the JSON build fails. A null data leaves the "data" key out.
            return new JSONObject().put("id", event.id).put("key", event.key).put("time", event.time).put("data", event.data);
        } catch (JSONException e) {
            return null;
        }
    }
}
