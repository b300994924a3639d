/*
 * Callback through which the call duration is reported as a whole number of seconds.
 */
package com.ixbero.rtc.manager;

/**
 * 通话时长回调接口
 */
public interface RtcCallingTimeListener {
    void onCalling(int second);
}
