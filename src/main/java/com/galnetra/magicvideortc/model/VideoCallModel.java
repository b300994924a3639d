package com.galnetra.magicvideortc.model;

/**
 * 发起视频通话的参数（Flutter传来的info）
 */
public class VideoCallModel {

    /**
     * These fields are filled from the Flutter "info" map. userId and userName are also saved as
     * the user who answers pushed calls.
     */
    public String userId;
    public String userName;
    public String callUserName;
    public String callUserId;
    public String callUserClientId;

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

    public String getCallUserName() {
        return callUserName;
    }

    public void setCallUserName(String callUserName) {
        this.callUserName = callUserName;
    }

    public String getCallUserId() {
        return callUserId;
    }

    public void setCallUserId(String callUserId) {
        this.callUserId = callUserId;
    }

    public String getCallUserClientId() {
        return callUserClientId;
    }

    public void setCallUserClientId(String callUserClientId) {
        this.callUserClientId = callUserClientId;
    }
}
