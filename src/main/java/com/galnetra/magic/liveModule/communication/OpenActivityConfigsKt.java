/*
 * Holds constant identifiers for three live-stream pages and one method name, with static getters
 * that return each constant unchanged.
 */
package com.galnetra.magic.liveModule.communication;

import org.jetbrains.annotations.NotNull;

public final class OpenActivityConfigsKt {
    @NotNull
    public static final String ACTIVITY_LIVE_CREATE = "mgc_live_page";
    @NotNull
    public static final String ACTIVITY_LIVE_PUSH = "mgc_live_preview_page";
    @NotNull
    public static final String ACTIVITY_VIDEO_PLAY = "mgc_live_room_page";
    @NotNull
    public static final String INVOKE_METHOD_NAME = "pushToNativePage";

    /**
     * Accessor form of the constant above, for callers that read it through a getter.
     */
    @NotNull
    public static final String getACTIVITY_LIVE_CREATE() {
        return ACTIVITY_LIVE_CREATE;
    }

    @NotNull
    public static final String getACTIVITY_LIVE_PUSH() {
        return ACTIVITY_LIVE_PUSH;
    }

    @NotNull
    public static final String getACTIVITY_VIDEO_PLAY() {
        return ACTIVITY_VIDEO_PLAY;
    }

    @NotNull
    public static final String getINVOKE_METHOD_NAME() {
        return INVOKE_METHOD_NAME;
    }
}
