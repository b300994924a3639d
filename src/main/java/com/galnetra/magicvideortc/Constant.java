/*
 * Holds fixed configuration strings for the RTC client: a tenant ID and two server host values, a
 * matching release set of the same three, HTTP and WebSocket endpoint URLs for room and push
 * operations, and key names for user and called-user identity values.
 */
package com.galnetra.magicvideortc;

public final class Constant {

    public static final String RTC_TENANT_ID = "RTC_TENANT_ID_PLACEHOLDER";
    public static final String RTC_HOST_COMMON = "https://test-rtc.example/server/ws";
    public static final String RTC_HOST_SOCKET = "wss://test-rtc.example";
    public static final String RTC_URL_ROOM_CREATE = "http://dev-ws.example/ws/create";  //创建房间
    public static final String RTC_URL_ROOM_CLOSE = "http://dev-ws.example/closeRoom";  //关闭房间
    public static final String RTC_URL_ROOM_DATA = "http://dev-ws.example/ws/getInfo";    //获取房间信息
    public static final String RTC_URL_PUSH = "http://dev-ws.example/ws/connect-push";    //推送消息
    /**
     * Unlike the http endpoints around it, the room long connection uses the ws scheme.
     */
    public static final String RTC_URL_SOCKET = "ws://dev-ws.example/ws/room";    //房间长连接
    public static final String RTC_URL_AUTH = "http://dev-ws.example/ws/auth";

    /**
     * Release counterparts of the first tenant and host values; nothing in this class chooses
     * between the two sets.
     */
    public static final String RTC_TENANT_ID_Release = "RTC_TENANT_ID_RELEASE_PLACEHOLDER";
    public static final String RTC_HOST_COMMON_Release = "https://rtc.example/server/ws";
    public static final String RTC_HOST_SOCKET_Release = "wss://rtc.example";

    /**
     * Key names for identity values, covering the local user and the called user's ID, name and
     * client ID.
     */
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_CALL_USER_ID = "key_call_user_id";
    public static final String KEY_CALL_USER_NAME = "key_call_user_name";
    public static final String KEY_CALL_USER_CLIENT_ID = "key_call_user_client_id";

    /**
     * Every other member is a static constant, so this shared instance carries no state.
     */
    public static final Constant INSTANCE = new Constant();

}
