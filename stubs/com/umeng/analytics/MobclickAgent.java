package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics SDK (com.umeng.umsdk:analytics), whose classes fail the JVM's bytecode verifier
 * under Robolectric: logs the pages and events it is given.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String page) {
        Log.i("MobclickAgent", "page start " + page + " (" + pageMode + ")");
    }

    public static void onPageEnd(String page) {
        Log.i("MobclickAgent", "page end " + page);
    }

    /**
     * Only logs the event, whereas Umeng's agent also reports it.
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> data) {
        Log.i("MobclickAgent", "event " + eventId + " " + data);
    }
}
