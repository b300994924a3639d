package com.ixbero.rtc;

/**
 * 接听回调
 */
public interface RtcAnswerBeforeCallback {

    /**
     * 是否允许外部进行接听
     */
    boolean canAnswer();

    /**
     * 当前房间出错
     */
    void roomError();
}
