package com.ixbero.rtc;

import java.io.Serializable;

/**
 * 通话参数：自己、对方和房间的信息，随Intent传给通话页面
 */
public class RtcParam implements Serializable {

    /**
     * The whole object travels in an Intent extra, so every field type must stay Serializable.
     */
    public String userId;
    public String userName;
    public String userHead;
    public String userToken;
    /**
     * The call* fields describe the other party, and the user* fields describe this device's user.
     */
    public String callId;
    public String callCid;
    public String callName;
    public String callHead;
    public String roomId;
    public String roomName;
    public String reportId;
    public String tenantId;
    /**
     * true拨打，false接听
     */
    public boolean isCall;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallCid() {
        return callCid;
    }

    public void setCallCid(String callCid) {
        this.callCid = callCid;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getCallHead() {
        return callHead;
    }

    public void setCallHead(String callHead) {
        this.callHead = callHead;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * The getter and setter use the bean property name "call", not "isCall".
     */
    public boolean isCall() {
        return isCall;
    }

    public void setCall(boolean call) {
        isCall = call;
    }
}
