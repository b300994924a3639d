/*
 * Operations that SocketConnectRetry drives for reconnecting, heartbeats and the final close.
 */
package com.ixbero.rtc.net.socket;

public interface SocketHandler {

    void connect(String url);

    void sendEvent(String action);

    void close(int code, String reason);

    void registerSocketCallback(SocketEventListener listener);
}
