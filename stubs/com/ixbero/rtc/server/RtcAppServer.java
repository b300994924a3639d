// Stand-in for the RTC app server that com.ixbero.rtc talks to (not served anywhere): a small working server on
// okhttp's MockWebServer, loopback only. It keeps tenants' app ids, rooms and their members, issues channel auth,
// sends call invites and hang-ups as Getui transmissions (GetuiCloud) to the callee's client id, and runs the room
// WebSocket (/ws/room/{roomId}/{userId}) that relays each event to the other members with the sender stamped in
// data.userId. Every response is {"code","success","msg","data"}.
package com.ixbero.rtc.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.GetuiCloud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class RtcAppServer extends Dispatcher {

    public static class Member {
        public String userId;
        public String getuiId;
        public String icon;
        public String name;
        public int identity;
        public boolean audio = true;
        public boolean video = true;
        public boolean entered;
        public boolean joined;
    }

    public static class Room {
        public final String roomId;
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();

        Room(String roomId) {
            this.roomId = roomId;
        }
    }

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Long> appIds = new ConcurrentHashMap<>();
    public final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** Channel tokens issued by auth, by user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Every hang-up received, as its request body. */
    public final List<JsonObject> hangUps = new CopyOnWriteArrayList<>();

    public void start() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** commonHost for the app: http://127.0.0.1:port/server/ws */
    public String commonHost() {
        return server.url("/server/ws").toString();
    }

    /** socketHost for the app: ws://127.0.0.1:port */
    public String socketHost() {
        return "ws://" + server.getHostName() + ":" + server.getPort();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.contains("/ws/room/")) {
            String[] parts = path.substring(path.indexOf("/ws/room/") + 9).split("/");
            Room room = parts.length == 2 ? rooms.get(parts[0]) : null;
            if (room == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().withWebSocketUpgrade(new RoomSocket(room, parts[1]));
        }
        JsonObject body;
        try {
            body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            return result(false, 400, "bad body", null);
        }
        synchronized (this) {
            if (path.equals("/server/user/tenant/app-id")) return appId(body);
            if (path.endsWith("/ws/create")) return create(body);
            if (path.endsWith("/ws/getInfo")) return getInfo(body);
            if (path.endsWith("/closeRoom")) return closeRoom(body);
            if (path.endsWith("/ws/auth")) return auth(body);
            if (path.endsWith("/ws/connect-push")) return push(body);
            if (path.endsWith("/ws/hang-up")) return hangUp(body);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse result(boolean success, int code, String msg, Object data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("success", success);
        res.addProperty("msg", msg);
        res.add("data", gson.toJsonTree(data));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(res));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private MockResponse appId(JsonObject body) {
        String tenant = str(body, "tenantId");
        if (tenant == null || tenant.isEmpty() || !"WEBRTC".equals(str(body, "moduleCode"))) {
            return result(false, 400, "unknown tenant", null);
        }
        long appId = appIds.computeIfAbsent(tenant, t -> 1000L + appIds.size());
        JsonObject data = new JsonObject();
        data.addProperty("id", (int) (appId - 999));
        data.addProperty("appId", appId);
        data.addProperty("appName", "WEBRTC");
        data.addProperty("appType", 1);
        return result(true, 200, "ok", data);
    }

    private MockResponse create(JsonObject body) {
        String roomId = str(body, "roomId");
        JsonArray users = body.getAsJsonArray("roomUserList");
        if (roomId == null || users == null || users.size() == 0) {
            return result(false, 400, "roomId and roomUserList are required", null);
        }
        Room room = new Room(roomId);
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            Member m = new Member();
            m.userId = str(u, "userId");
            m.getuiId = str(u, "userSourceId");
            m.icon = str(u, "icon");
            m.name = str(u, "name");
            m.identity = u.has("identity") ? u.get("identity").getAsInt() : 0;
            room.members.put(m.userId, m);
        }
        rooms.put(roomId, room);
        return result(true, 200, "ok", roomData(room));
    }

    private JsonObject roomData(Room room) {
        JsonObject data = new JsonObject();
        data.addProperty("roomId", room.roomId);
        data.addProperty("open", true);
        data.add("userIds", gson.toJsonTree(new ArrayList<>(room.members.values())));
        return data;
    }

    private MockResponse getInfo(JsonObject body) {
        Room room = rooms.get(String.valueOf(str(body, "roomId")));
        if (room == null) {
            return result(false, 404, "room closed", null);
        }
        return result(true, 200, "ok", roomData(room));
    }

    private MockResponse closeRoom(JsonObject body) {
        Room room = rooms.remove(String.valueOf(str(body, "roomId")));
        return room == null ? result(false, 404, "no room", null) : result(true, 200, "ok", null);
    }

    private MockResponse auth(JsonObject body) {
        Room room = rooms.get(String.valueOf(str(body, "roomId")));
        String raw = str(body, "userId");
        int identity = body.has("identity") ? body.get("identity").getAsInt() : 0;
        String userId = (identity == 1 ? "admin-" : "app-") + raw;
        if (room == null || raw == null || !room.members.containsKey(userId)) {
            return result(false, 403, "not a member of the room", null);
        }
        room.members.get(userId).joined = true;
        String token = UUID.randomUUID().toString();
        tokens.put(userId, token);
        JsonObject data = new JsonObject();
        data.addProperty("appId", "rtc-standin");
        JsonArray gslb = new JsonArray();
        gslb.add(commonHost());
        data.add("gslb", gslb);
        data.addProperty("nonce", UUID.randomUUID().toString());
        data.addProperty("roomId", room.roomId);
        data.addProperty("timestamp", System.currentTimeMillis() / 1000 + 86400);
        data.addProperty("token", token);
        data.addProperty("userId", userId);
        return result(true, 200, "ok", data);
    }

    private MockResponse push(JsonObject body) {
        String appId = str(body, "tenantId");
        if (appId == null || !appIds.containsValue(Long.parseLong(appId))) {
            return result(false, 401, "unknown app", null);
        }
        JsonObject item = new JsonObject();
        item.addProperty("pushType", 1);
        item.addProperty("title", str(body, "title"));
        item.addProperty("alert", str(body, "alert"));
        item.add("connectionPushBO", body.get("connectionPushRequest"));
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("userInfoList")) {
            GetuiCloud.transmit(str(e.getAsJsonObject(), "clientId"), gson.toJson(item));
            JsonObject d = new JsonObject();
            d.addProperty("apnsCollapseId", UUID.randomUUID().toString());
            sent.add(d);
        }
        return result(true, 200, "ok", sent);
    }

    private MockResponse hangUp(JsonObject body) {
        hangUps.add(body);
        JsonObject item = new JsonObject();
        item.addProperty("pushType", 2);
        item.addProperty("title", str(body, "realName"));
        item.addProperty("alert", "对方已挂断");
        for (JsonElement e : body.getAsJsonArray("userInfoList")) {
            GetuiCloud.transmit(str(e.getAsJsonObject(), "clientId"), gson.toJson(item));
        }
        return result(true, 200, "ok", null);
    }

    private class RoomSocket extends WebSocketListener {
        final Room room;
        final String userId;

        RoomSocket(Room room, String userId) {
            this.room = room;
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            room.sockets.put(userId, webSocket);
            Member m = room.members.get(userId);
            if (m != null) m.entered = true;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject msg = gson.fromJson(text, JsonObject.class);
            String event = str(msg, "event");
            if (event == null || event.equals("SESSION_KEEPING")) {
                return;
            }
            Member self = room.members.get(userId);
            if (self != null && event.endsWith("_APP")) {
                if (event.startsWith("AUDIO")) self.audio = event.equals("AUDIO_ON_APP");
                if (event.startsWith("VIDEO")) self.video = event.equals("VIDEO_ON_APP");
            }
            JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
            data.addProperty("roomId", room.roomId);
            data.addProperty("userId", userId);
            if (event.equals("GET_USER_INFO")) {
                JsonObject roomResponse = roomData(room);
                data.add("roomResponse", roomResponse);
                webSocket.send(event("RETURN_USER_INFO", data));
                return;
            }
            // The host's batch hang-up ends the call for every other member.
            String out = event(event.equals("CAT_CONNECT_BATCH") ? "CAT_CONNECT" : event, data);
            for (Map.Entry<String, WebSocket> other : room.sockets.entrySet()) {
                if (!other.getKey().equals(userId)) other.getValue().send(out);
            }
        }

        private String event(String event, JsonObject data) {
            JsonObject out = new JsonObject();
            out.addProperty("event", event);
            out.add("data", data);
            return gson.toJson(out);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            left();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            left();
        }

        private void left() {
            room.sockets.remove(userId);
            Member m = room.members.get(userId);
            if (m != null) m.entered = false;
        }
    }
}
