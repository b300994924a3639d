package com.ixbero.rtc;

import android.content.Context;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixbero.rtc.server.RtcAppServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The other member of a call, played on the stand-in server: its REST calls, its room socket and its engine.
 */
class RtcPeer {
    final Gson gson = new Gson();
    final OkHttpClient client = new OkHttpClient();
    final RtcAppServer server;
    final String userId;
    final String memberId;
    /**
     * The listener adds messages on an OkHttp thread while got() iterates on the test thread. A
     * copy-on-write list lets both run without a ConcurrentModificationException.
     */
    final List<JsonObject> events = new CopyOnWriteArrayList<>();
    WebSocket socket;
    String roomId;
    AliRtcEngine engine;

    RtcPeer(RtcAppServer server, String userId, boolean admin) {
        this.server = server;
        this.userId = userId;
        // The prefix marks the role. join sends identity 1 for "admin-" and 0 otherwise, and the
        // room socket path ends in this id, for example "app-2002".
        this.memberId = (admin ? "admin-" : "app-") + userId;
    }

    JsonObject post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Closing the response frees its connection once the body has been read.
        try (Response response = client.newCall(request).execute()) {
            return gson.fromJson(response.body().string(), JsonObject.class);
        }
    }

    void openSocket(String roomId) {
        socket = client.newWebSocket(new Request.Builder().url(server.socketHost() + "/ws/room/" + roomId + "/" + memberId).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        events.add(gson.fromJson(text, JsonObject.class));
                    }
                });
    }

    void send(String event) {
        // The event name goes into the JSON unescaped, so it must not hold quotes or backslashes.
        socket.send("{\"event\":\"" + event + "\"}");
    }

    /**
     * This matches any message received since the socket opened, because events are never cleared.
     * A message without an "event" field throws here.
     */
    boolean got(String event) {
        for (JsonObject e : events) {
            if (event.equals(e.get("event").getAsString())) return true;
        }
        return false;
    }

    void join(Context context, String roomId) throws IOException {
        JsonObject data = post(server.commonHost() + "/ws/auth", "{\"userId\":\"" + userId + "\",\"roomId\":\"" + roomId
                + "\",\"identity\":" + (memberId.startsWith("admin-") ? 1 : 0) + "}").getAsJsonObject("data");
        AliRtcAuthInfo auth = new AliRtcAuthInfo();
        auth.setUserId(data.get("userId").getAsString());
        auth.setConferenceId(data.get("roomId").getAsString());
        auth.setToken(data.get("token").getAsString());
        engine = AliRtcEngine.getInstance(context);
        // Auto publish and subscribe let the peer's stream reach the app with no further engine
        // calls.
        engine.setAutoPublishSubscribe(true, true);
        engine.joinChannel(auth, userId);
    }

    /** Places a call to the app as the caller would: room, then the invite push to the app's client id. */
    void invite(String roomId, String calleeId, String calleeCid, int singleCall) throws IOException {
        this.roomId = roomId;
        long appId = post(server.commonHost().replace("/server/ws", "") + "/server/user/tenant/app-id",
                "{\"moduleCode\":\"WEBRTC\",\"tenantId\":\"t1\"}").getAsJsonObject("data").get("appId").getAsLong();
        // The caller is listed as identity 1 under its member id, and the callee as identity 0
        // under "app-" plus its id.
        post(server.commonHost() + "/ws/create", "{\"roomId\":\"" + roomId + "\",\"roomUserList\":["
                + "{\"identity\":1,\"userId\":\"" + memberId + "\",\"userSourceId\":\"" + userId + "\",\"name\":\"Host\"},"
                + "{\"identity\":0,\"userId\":\"app-" + calleeId + "\",\"userSourceId\":\"" + calleeId + "\",\"name\":\"Me\"}]}");
        // The push's tenantId carries the appId fetched above. singleCall 1 is a one-to-one call
        // and 0 is a meeting.
        post(server.commonHost() + "/ws/connect-push", "{\"title\":\"Host\",\"tenantId\":\"" + appId + "\",\"connectionPushRequest\":"
                + "{\"hostId\":\"" + memberId + "\",\"liveTitle\":\"Host\",\"startDate\":" + System.currentTimeMillis()
                + ",\"roomId\":\"" + roomId + "\",\"singleCall\":" + singleCall + "},\"userInfoList\":[{\"clientId\":\"" + calleeCid
                + "\",\"userId\":\"" + calleeId + "\"}]}");
    }

    void leave() {
        // Either may still be null when a test ends before openSocket or join has run.
        if (socket != null) socket.cancel();
        if (engine != null) engine.destroy();
    }
}
