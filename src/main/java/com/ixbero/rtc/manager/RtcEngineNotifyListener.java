package com.ixbero.rtc.manager;

import com.ixbero.rtc.view.chat.ChatUser;

/**
 * Callbacks on remote users' presence, published tracks and mute state; online events carry a
 * ChatUser, offline events only a user id.
 */
public interface RtcEngineNotifyListener {

    /**
     * 远端用户上线或离线提醒事件
     *
     * @param remoteUser 走马灯提示用户名
     */
    void onRemoteUserOnLine(ChatUser remoteUser);

    /**
     * 远端用户上线或离线提醒事件
     *
     * @param userId 走马灯提示用户名
     */
    void onRemoteUserOffLine(String userId);


    void onRemoteUserTrackAvailable(ChatUser remoteUser);

    void onRemoteUserUnPublish(ChatUser remoteUser);

    /**
     * 有些用户是视频音频都关闭状态，创建界面后，等待在线用户信息
     * 视频track可能在签到这之前就创建了，后面通过同步关闭状态
     *
     * @param userId 用户id
     * @param muted  true-需要黑块 false-不需要
     */
    void onRemoteUserVideoMuted(String userId, boolean muted);

    /**
     * 用户语音打开和关闭提示图
     *
     * @param userId 用户id
     * @param muted  true-打开 false-关闭
     */
    void onRemoteUserAudioMuted(String userId, boolean muted);

    /**
     * 通话结束
     */
    void onEnd();
}
