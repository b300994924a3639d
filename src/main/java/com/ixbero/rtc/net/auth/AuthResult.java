/*
 * Data part of the authentication reply, filled by Gson from JSON keys that match the field names.
 * AuthExecute copies every field into an AliRtcAuthInfo.
 */
package com.ixbero.rtc.net.auth;

/**
 * 鉴权请求结果
 */
public class AuthResult {

    /**
     * appId
     */
    public String appId;

    /**
     * GSLB
     */
    public String[] gslb;

    /**
     * nonce
     */
    public String nonce;

    /**
     * roomId
     */
    public String roomId;

    /**
     * timestamp
     */
    public long timestamp;

    /**
     * token
     */
    public String token;

    /**
     * userId
     */
    public String userId;

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the array itself, not a copy, so changes a caller makes to it also change this
     * object.
     */
    public String[] getGslb() {
        return gslb;
    }

    public String getNonce() {
        return nonce;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * A timestamp missing from the JSON reads as 0 rather than null, because the field is a
     * primitive long.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
