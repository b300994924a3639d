package com.ixbero.rtc.manager;

/**
 * @description 音视频通讯状态
 */
public enum RtcChatStatus {

    /**
     * Initial state; unlike RtcCallStatus this enum also has a separate CALL_ING state.
     */
    CHAT_IDLE,
    //接听或拨打中
    ANSWER_ING,
    //呼叫中
    CALL_ING,
    //通话开始
    CHAT_ON,
    //通话结束
    CHAT_OFF,
    //通话异常
    CHAT_ERROR,
    //通话连接中
    CHAT_CONNECTION;

    RtcChatStatus() {
        //构造函数默认私有
    }
}
