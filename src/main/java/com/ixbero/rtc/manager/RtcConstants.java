/*
 * Shared constants: user-facing Chinese prompts for call and network states, permission names, a
 * worker thread name and WebSocket close codes.
 */
package com.ixbero.rtc.manager;

/**
 * @description 常量
 */

public interface RtcConstants {

    String PACKAGE = "package:";

    String AND = "和";

    String CALL_CONNECT_ERROR = "通话连接异常";

    String NETWORK_DISCONNECT = "网络中断";

    String NETWORK_CONNECT_RETRY = "网络重连中";

    String NETWORK_BAD = "对方网络缓慢";

    String NETWORK_DISCONNECT_OTHER = "对方网络中断";

    String PHONE_NOT_AROUND = "对方可能手机不在身边";

    String REJECT = "对方已拒绝，通话结束";

    String NOT_ANSWER = "对方未接听";

    String HANG_UP = "对方已挂断，通话结束";

    String PERMISSION_CAMERA = "相机权限";

    String PERMISSION_RECORD_AUDIO = "麦克风权限";

    String PERMISSION_WRITE_EXTERNAL_STORAGE = "存储权限";

    String CAMERA_CLOSE = "摄像头已关闭";

    String THREAD_NAME_ANSWER = "rtc-answer";

    /**
     * 1000 matches the standard WebSocket code for a normal closure.
     */
    int CODE_CLOSE_NORMAL = 1000;

    /**
     * Close code used when reconnecting has been given up, after the last retry.
     */
    int CODE_CLOSE_RETRY = 1001;

    String ME = "我";
}
