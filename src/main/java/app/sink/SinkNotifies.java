/*
 * Sends and receives two in-process broadcasts through LocalBroadcastUtil. After a temp file
 * rotates, an update broadcast carries the sink level's enum name; when a batch cannot be written,
 * a failure broadcast carries the serialized batch. The register helpers filter on each action,
 * and SinkIntentReader pulls the extras back out of a received intent. Only actions and extra keys
 * defined here are used, so senders and readers match only when they go through these helpers.
 */
package app.sink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import analytics.SinkProtocols;
import app.utils.LocalBroadcastUtil;
import app.utils.LogUtil;

/**
 * 数据记录通知
 */
public class SinkNotifies {
    public static final String TAG = SinkNotifies.class.getSimpleName();

    /**
     * The priority extra holds a SinkLevel name, and the event extra holds the serialized batch
     * string.
     */
    public static final String
            // broadcast actions
            ACTION_SINK_UPDATED = "com.zhiyun.analytics.SINK_UPDATED",
            ACTION_SINK_FAILURE = "com.zhiyun.analytics.SINK_FAILURE",

    // bundled extras
    EXTRA_EVENT_JSON = "eventJson",
            EXTRA_PRIORITY = "priority";


    /**
     * 记录写入文件系统后刷新通知
     */
    public static void notifySinkRefreshed(@NonNull Context context, SinkProtocols.SinkLevel level) {
        LogUtil.debug(TAG, "notifySinkRefreshed(), level=" + level.name());
        LocalBroadcastUtil.sendBroadcast(
                context
                , new Intent(ACTION_SINK_UPDATED).putExtra(EXTRA_PRIORITY, level.name())
        );
    }

    public static void registerFailureReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver) {
        LocalBroadcastUtil.registerReceiver(
                context, receiver,
                new IntentFilter(ACTION_SINK_FAILURE)
        );
    }

    public static void registerUpdateReceiver(@NonNull Context context, @NonNull BroadcastReceiver receiver) {
        LocalBroadcastUtil.registerReceiver(
                context, receiver,
                new IntentFilter(ACTION_SINK_UPDATED)
        );
    }

    /**
     * 写入文件系统失败, 发出通知
     */
    public static void notifySinkFailure(@NonNull Context context, @NonNull String eventsJson) {
        // The batch is the unit-separator-delimited string that FileSink.serializeEvents produces.
        LocalBroadcastUtil.sendBroadcast(
                context,
                new Intent(ACTION_SINK_FAILURE).putExtra(EXTRA_EVENT_JSON, eventsJson)
        );
    }

    /**
     * 从Intent中读取通知内容
     */
    public static class SinkIntentReader {
        @Nullable
        public static String getFailureJson(Intent intent) {
            // Intents with any other action yield null, even if they carry the event extra.
            return ACTION_SINK_FAILURE.equals(intent.getAction()) ? intent.getStringExtra(EXTRA_EVENT_JSON) : null;
        }

        @Nullable
        public static SinkProtocols.SinkLevel getPriority(Intent intent) {
            String levelStr = intent.getStringExtra(EXTRA_PRIORITY);
            // A missing or empty extra gives null; a name that matches no SinkLevel makes valueOf
            // throw IllegalArgumentException.
            return null != levelStr && levelStr.length() > 0 ? SinkProtocols.SinkLevel.valueOf(levelStr) : null;
        }
    }


}
