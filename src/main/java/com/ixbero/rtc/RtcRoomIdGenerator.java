package com.ixbero.rtc;

/**
 * The argument order matters, since CallBuilder passes callId first and userId second.
 */
public interface RtcRoomIdGenerator {

    /**
     * 生成会话ID
     *
     * @param callId 呼叫方id
     * @param userId 应答方id
     */
    String generate(String callId, String userId);
}
