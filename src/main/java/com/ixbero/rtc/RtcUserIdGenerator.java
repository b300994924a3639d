/*
 * Generates user ids that differ for the host and the other party, and tells whether an id was
 * generated that way.
 */
package com.ixbero.rtc;

public interface RtcUserIdGenerator {

    /**
     * 生成userId，根据是呼叫双方进行生成
     */
    String generate(String userId, boolean isHost);

    /**
     * 是否是我们生成的userId
     */
    boolean isGenerated(String userId);
}
