/*
 * Reconnect and heartbeat policy that OkWebSocket invokes from its socket callbacks.
 */
package com.ixbero.rtc.net.socket;

public interface WsRetryStrategy {
    void reset();

    void retry(SocketHandler socketHandler, String url);

    void startHeartbeat(SocketHandler socketHandler);

    void closeHeartbeat();
}
