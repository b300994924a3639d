/*
 * Event names exchanged over the room WebSocket; each constant's value equals its own name and is
 * sent as the event field of a SendEvent. OkWebSocket attaches a room payload only to
 * CONNECTION_TIMEOUT, and SocketConnectRetry sends SESSION_KEEPING as its heartbeat.
 */
package com.ixbero.rtc.net.socket;

/**
 * Interface constants are implicitly public static final, so any class can read them without
 * implementing this interface; code elsewhere compares them with equals, as sendEvent does.
 */
public interface ActionEvent {
    /**
     * 解除连接
     */
    String DIS_CONNECT = "DIS_CONNECT";
    /**
     * 连接
     */
    String CONNECTION_SINGLE = "CONNECTION_SINGLE";
    /**
     * 连接批量
     */
    String CONNECTION_BATCH = "CONNECTION_BATCH";
    /**
     * 猫眼连接
     */
    String CAT_CONNECT = "CAT_CONNECT";
    /**
     * 猫眼连接_批量
     */
    String CAT_CONNECT_BATCH = "CAT_CONNECT_BATCH";
    /**
     * 连接通过
     */
    String CONNECTION_PASS = "CONNECTION_PASS";
    /**
     * 连接拒绝
     */
    String CONNECTION_REJECT = "CONNECTION_REJECT";
    /**
     * 连接超时
     */
    String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
    /**
     * 心跳保持
     */
    String SESSION_KEEPING = "SESSION_KEEPING";
    /**
     * 关闭视频
     */
    String VIDEO_OFF = "VIDEO_OFF";
    /**
     * 打开视频
     */
    String VIDEO_ON = "VIDEO_ON";
    /**
     * 关闭音频
     */
    String AUDIO_OFF = "AUDIO_OFF";
    /**
     * 打开音频
     */
    String AUDIO_ON = "AUDIO_ON";
    /**
     * 用户在房间
     */
    String JOIN_ON = "JOIN_ON";
    /**
     * 用户不在房间
     */
    String JOIN_OFF = "JOIN_OFF";
    /**
     * 打开视频(终端)
     */
    String VIDEO_ON_APP = "VIDEO_ON_APP";
    /**
     * 关闭视频(终端)
     */
    String VIDEO_OFF_APP = "VIDEO_OFF_APP";
    /**
     * 打开音频(终端)
     */
    String AUDIO_ON_APP = "AUDIO_ON_APP";
    /**
     * 关闭音频(终端)
     */
    String AUDIO_OFF_APP = "AUDIO_OFF_APP";
    /**
     * 获取心跳服务器用户信息
     */
    String GET_USER_INFO = "GET_USER_INFO";
    /**
     * 返回心跳服务器用户信息
     */
    String RETURN_USER_INFO = "RETURN_USER_INFO";

}
