/*
 * Request body for the authentication call, which Gson serializes from its public fields. The
 * fluent methods return this so AuthExecute can chain them; the plain setters assign the same
 * fields without chaining.
 */
package com.ixbero.rtc.net.auth;

/**
 * 鉴权请求参数
 */
public class AuthParam {
    public String userId;
    public String roomId;
    /**
     * 非必填
     **/
    public String reportId;
    /**
     * 非必填
     **/
    public int identity = 0;

    public AuthParam() {

    }

    public int getIdentity() {
        return identity;
    }

    public String getReportId() {
        return reportId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * AuthExecute passes 1 for the calling side. Because identity is a primitive, Gson always
     * writes it, as 0 when left unset.
     */
    public AuthParam identity(int identity) {
        this.identity = identity;
        return this;
    }

    public AuthParam reportId(String reportId) {
        this.reportId = reportId;
        return this;
    }

    public AuthParam roomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AuthParam userId(String userId) {
        this.userId = userId;
        return this;
    }

}
