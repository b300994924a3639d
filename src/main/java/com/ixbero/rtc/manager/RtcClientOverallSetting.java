/*
 * Holds the client's server settings in one lazily created shared instance and builds endpoint
 * URLs from them. Callers set the common and socket hosts first; each URL getter then joins a host
 * with one fixed path. The socket URL uses socketHost and every other URL uses commonHost. If a
 * host is still null when a getter runs, plain string concatenation yields text starting with
 * "null".
 */
package com.ixbero.rtc.manager;

import okhttp3.HttpUrl;

/**
 * @description 相关配置信息
 */

public class RtcClientOverallSetting {

    public String socketHost;

    public String commonHost;

    public static final String PATH_APP_ID = "/server/user/tenant/app-id";

    public static final String PATH_AUTH = "/ws/auth";

    public static final String PATH_PUSH = "/ws/connect-push";

    public static final String PATH_HANG_UP = "/ws/hang-up";

    public static final String PATH_ROOM_CREATE = "/ws/create";

    public static final String PATH_ROOM_DATA = "/ws/getInfo";

    public static final String PATH_ROOM_CLOSE = "/closeRoom";

    public static final String PATH_SOCKET = "/ws/room";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public volatile static RtcClientOverallSetting INSTANCE;

    public static RtcClientOverallSetting getInstance() {
        if (INSTANCE == null) {
            synchronized (RtcClientOverallSetting.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new RtcClientOverallSetting();
                }
            }
        }
        return INSTANCE;
    }

    public void setCommonHost(String commonHost) {
        this.commonHost = commonHost;
    }

    public void setSocketHost(String socketHost) {
        this.socketHost = socketHost;
    }

    public String getSocketHost() {
        return socketHost;
    }

    public String getCommonHost() {
        return commonHost;
    }

    /**
     * Keeps scheme, host and port of commonHost, dropping its path, so the app-id path resolves
     * at the server root. If commonHost does not parse as an HTTP(S) URL, it falls back to plain
     * concatenation.
     */
    public String getAppIdUrl() {
        HttpUrl url = HttpUrl.parse(commonHost);
        if (url != null) {
            return url.resolve(PATH_APP_ID).toString();
        } else {
            return commonHost + PATH_APP_ID;
        }
    }

    public String getAuthUrl() {
        // Plain concatenation keeps any path already in commonHost, unlike getAppIdUrl, which
        // resolves against the server root.
        return commonHost + PATH_AUTH;
    }

    public String getPushUrl() {
        return commonHost + PATH_PUSH;
    }

    public String getHangUpUrl() {
        return commonHost + PATH_HANG_UP;
    }

    public String getCreateRoomUrl() {
        return commonHost + PATH_ROOM_CREATE;
    }

    public String getRoomDataUrl() {
        return commonHost + PATH_ROOM_DATA;
    }

    public String getCloseRoomUrl() {
        return commonHost + PATH_ROOM_CLOSE;
    }

    public String getSocketUrl() {
        // Built from socketHost, so it stays null-prefixed until setSocketHost has been called.
        return socketHost + PATH_SOCKET;
    }
}
