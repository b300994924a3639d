package com.ixbero.rtc.manager;

/**
 * @description 音视频通讯状态
 */
public enum RtcCallStatus {

    /**
     * Initial state before any call is placed or received.
     */
    CALL_IDLE,
    //接听或拨打中
    ANSWER_ING,

    //通话开始
    CALL_ON,
    //通话结束
    CALL_OFF,
    //通话异常
    CALL_ERROR,
    //通话连接中
    CALL_CONNECTION;

    RtcCallStatus() {
        //构造函数默认私有
    }
}
