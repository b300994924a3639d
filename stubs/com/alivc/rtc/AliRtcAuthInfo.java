// Stand-in for the Alibaba RTC SDK's AliRtcAuthInfo (the SDK is not served): what joinChannel needs.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    private String userId;
    private String appid;
    private String conferenceId;
    private String nonce;
    private long timestamp;
    private String token;
    private String[] gslb;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String[] getGslb() {
        return gslb;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }
}
