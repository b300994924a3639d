/*
 * Keeps one OkHttp WebSocket for a room, forwarding each text message as a parsed ReceiveEvent to
 * the registered SocketEventListener and sending outgoing events as JSON. Reconnection and
 * keep-alive go through a SocketConnectRetry: opening resets its count and starts the heartbeat,
 * closing stops the heartbeat, and failure of the current socket schedules a reconnect that calls
 * connect again. roomId, hostId and userId are used only to fill the payload of a
 * CONNECTION_TIMEOUT event.
 */
package com.ixbero.rtc.net.socket;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixbero.rtc.net.OkHttpClientProvide;
import com.ixbero.rtc.net.socket.message.ReceiveData;
import com.ixbero.rtc.net.socket.message.ReceiveEvent;
import com.ixbero.rtc.net.socket.message.SendEvent;
import com.ixbero.rtc.util.RtcLogTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class OkWebSocket implements SocketHandler {
    public String socketUrl;
    public SocketEventListener socketEventListener;
    public OkHttpClient okHttpClient;
    public WebSocket webSocket;

    /**
     * True from the first failure of a connection run until the next successful open, so
     * onConnectRetry fires once per run rather than once per attempt.
     */
    public boolean hasRetried = false;
    public String roomId;
    public String hostId;
    public String userId;
    public WsRetryStrategy socketConnectRetry;
    public Gson gson;

    public OkWebSocket(String roomId, String hostId, String userId) {
        this.roomId = roomId;
        this.hostId = hostId;
        this.userId = userId;
        okHttpClient = OkHttpClientProvide.getInstance().getOkHttpClient();
        socketConnectRetry = new SocketConnectRetry();
        gson = new Gson();
    }

    @Override
    public synchronized void connect(String url) {
        socketUrl = url;
        // Cancelling discards the previous socket without a close handshake; its later failure
        // callback is filtered out below.
        if (webSocket != null) {
            webSocket.cancel();
        }

        Request request = new Request.Builder().url(url).build();
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // The retry state is cleared only once a socket actually opens, so a run of failed
                // reconnects keeps counting toward the limit.
                hasRetried = false;
                if (socketConnectRetry != null) {
                    socketConnectRetry.reset();
                    socketConnectRetry.startHeartbeat(OkWebSocket.this);
                }
                RtcLogTool.log("call onOpen()");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);

                // Empty frames are dropped; other text is parsed as one ReceiveEvent and handed to
                // the listener on an OkHttp thread before it is logged.
                if (TextUtils.isEmpty(text)) return;
                ReceiveEvent event = gson.fromJson(text, ReceiveEvent.class);
                if (socketEventListener != null) {
                    socketEventListener.onReceiveEvent(event);
                }

                RtcLogTool.log("call onMessage() message:" + text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                RtcLogTool.log("call onClosing()");
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                // A clean close stops the heartbeat but schedules no reconnect; only onFailure
                // retries.
                if (socketConnectRetry != null) {
                    socketConnectRetry.closeHeartbeat();
                }
                RtcLogTool.log("call onClosed()");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // A socket replaced by a later connect (cancelled there) neither retries nor stops
                // the heartbeat of the one that replaced it; connect holds the lock until the
                // field names the new socket.
                synchronized (OkWebSocket.this) {
                    if (webSocket != OkWebSocket.this.webSocket) return;
                }
                if (socketConnectRetry != null) {
                    if (!hasRetried && socketEventListener != null) {
                        socketEventListener.onConnectRetry();
                    }
                    hasRetried = true;
                    // The reconnect is scheduled before the heartbeat is stopped; once the limit
                    // is reached, retry calls close instead, which reports onClose to the
                    // listener.
                    socketConnectRetry.retry(OkWebSocket.this, socketUrl);
                    socketConnectRetry.closeHeartbeat();
                }
                RtcLogTool.log("call onFailure()");
            }
        });
    }

    @Override
    public void sendEvent(String action) {
        if (TextUtils.isEmpty(action)) return;
        //发起端事件
        SendEvent event = new SendEvent();
        event.setEvent(action);

        // Only a timeout carries data: the room id, hostId as the sender and a one-element list
        // holding userId; every other action is sent as the bare event name.
        if (ActionEvent.CONNECTION_TIMEOUT.equals(action)) {
            ReceiveData data = new ReceiveData();
            data.setRoomId(roomId);
            data.setUserId(hostId);
            List<String> lstUser = new ArrayList<>();
            lstUser.add(userId);
            data.setUserIds(lstUser);
            event.setData(data);
        }

        String json = gson.toJson(event);
        RtcLogTool.log(json);
        //发送消息
        if (webSocket != null && !TextUtils.isEmpty(json)) {
            // Nothing is sent before the first connect; webSocket.send only queues the text and
            // its boolean result is ignored.
            webSocket.send(json);
        }
    }

    @Override
    public void close(int code, String reason) {
        if (webSocket != null) {
            webSocket.close(code, reason);
        }
        // The listener receives onClose with the given code even when no socket was ever created.
        if (socketEventListener != null) {
            socketEventListener.onClose(code);
        }
    }

    @Override
    public void registerSocketCallback(SocketEventListener listener) {
        // Replaces any previous listener; only one is held.
        socketEventListener = listener;
    }

}
