/*
 * Opens LivePushActivity from a parameter map parsed by ParseParamsUtilKt.parseLiveWatch. It
 * returns true only when the Activity starts; missing parameters show a toast and return false.
 */
package com.galnetra.magic.liveModule.communication;

import android.content.Context;
import android.content.Intent;

import com.galnetra.magic.liveModule.LiveOrMeetEndCheckerKt;
import com.galnetra.magic.liveModule.LivePushActivity;
import com.galnetra.magic.liveModule.model.LiveVideoModel;
import com.galnetra.magic.liveModule.utils.ComponentUtilKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class OpenActivityHelperKt {
    public static final boolean openLivePushActivity(@NotNull Context context, @Nullable HashMap<String, Object> params) {
        Intent intent = new Intent();
        intent.setClass(context, LivePushActivity.class);
        // Android requires a new task when the context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LiveVideoModel model = ParseParamsUtilKt.parseLiveWatch(params);
        // These nested checks fall through to the toast when the parsed model is null or its
        // showType, url or jobTag is null. showType and jobTag are only checked, not passed on.
        if ((model != null ? model.getShowType() : null) != null) {
            if ((model != null ? model.getUrl() : null) != null) {
                if ((model != null ? Long.valueOf(model.getJobId()) : null) != null) {
                    if ((model != null ? model.getJobTag() : null) != null) {
                        // The extra keys come from LiveOrMeetEndCheckerKt, so the receiving
                        // Activity must read the same keys.
                        intent.putExtra(LiveOrMeetEndCheckerKt.getKEY_ORIENTATION(), model.isPortrait());
                        intent.putExtra(LiveOrMeetEndCheckerKt.getKEY_PUSH_URL(), model.getUrl());
                        intent.putExtra(LiveOrMeetEndCheckerKt.getKEY_ID(), model.getJobId());
                        intent.putExtra(LiveOrMeetEndCheckerKt.getKEY_MEET_FLAG(), model.isMeeting());
                        try {
                            context.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                }
            }
        }
        ComponentUtilKt.toast(context, "直播参数不完整", true);
        return false;
    }
}
