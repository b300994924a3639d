/*
 * Receives OkWebSocket's parsed messages, first-retry notices and close codes.
 */
package com.ixbero.rtc.net.socket;

import com.ixbero.rtc.net.socket.message.ReceiveEvent;

public interface SocketEventListener {

    void onReceiveEvent(ReceiveEvent event);

    void onConnectRetry();

    void onClose(int code);
}
