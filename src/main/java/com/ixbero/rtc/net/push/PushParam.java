/*
 * Body of the invitation push, built by PushExecute.realPush and serialized by Gson from its
 * public fields. It holds a title, an alert text, a tenant ID, a nested block describing the call
 * and room, and the list of recipients.
 */
package com.ixbero.rtc.net.push;

import java.util.List;

/**
 * 推送请求参数
 */
public class PushParam {
    public String title;
    public String alert;
    public String packageStr;
    public String componentStr;
    /**
     * realPush fills this with the app ID from the AppId lookup, as a string, not with the tenant
     * ID given to PushExecute.
     */
    public String tenantId;
    /**
     * Gson writes this as a nested JSON object under the key connectionPushRequest.
     */
    public ConnectionPushRequestBean connectionPushRequest;
    public List<UserInfoListBean> userInfoList;

    public String getAlert() {
        return alert;
    }

    public String getComponentStr() {
        return componentStr;
    }

    public ConnectionPushRequestBean getConnectionPushRequest() {
        return connectionPushRequest;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTitle() {
        return title;
    }

    public List<UserInfoListBean> getUserInfoList() {
        return userInfoList;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setComponentStr(String componentStr) {
        this.componentStr = componentStr;
    }

    public void setConnectionPushRequest(ConnectionPushRequestBean connectionPushRequest) {
        this.connectionPushRequest = connectionPushRequest;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserInfoList(List<UserInfoListBean> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * Call details. hostId is the generated caller ID, liveTitle and icon are the caller's name
     * and head image, startDate is the send time in milliseconds, and singleCall is 1.
     */
    public static class ConnectionPushRequestBean {
        public String hostId;
        public String liveTitle;
        public String icon;
        /**
         * Gson always writes the primitive fields startDate, reportId and singleCall, as 0 when
         * unset. A String field here is left out when it is null.
         */
        public long startDate;
        public String roomId;
        public int reportId;
        public int singleCall;

        public String getHostId() {
            return hostId;
        }

        public String getIcon() {
            return icon;
        }

        public String getLiveTitle() {
            return liveTitle;
        }

        public int getReportId() {
            return reportId;
        }

        public String getRoomId() {
            return roomId;
        }

        public int getSingleCall() {
            return singleCall;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setHostId(String hostId) {
            this.hostId = hostId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLiveTitle(String liveTitle) {
            this.liveTitle = liveTitle;
        }

        public void setReportId(int reportId) {
            this.reportId = reportId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setSingleCall(int singleCall) {
            this.singleCall = singleCall;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }
    }

    /**
     * One recipient. realPush fills a single entry with the callee's user ID and channel ID;
     * HangUpParam has a matching entry that adds a collapse ID.
     */
    public static class UserInfoListBean {
        /**
         * 通道ID
         */
        public String clientId;
        /**
         * userId
         */
        public String userId;

        public String getClientId() {
            return clientId;
        }

        public String getUserId() {
            return userId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
