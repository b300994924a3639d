/*
 * Body of the hang-up request that PushExecute.hangUp serializes with Gson. It carries the app ID
 * from the AppId lookup, the caller's display name and a single entry for the callee.
 */
package com.ixbero.rtc.net.push;

import java.util.List;

public class HangUpParam {
    public long appId;
    public String realName;
    public List<UserInfoListBean> userInfoList;

    public long getAppId() {
        return appId;
    }

    public String getRealName() {
        return realName;
    }

    public List<UserInfoListBean> getUserInfoList() {
        return userInfoList;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserInfoList(List<UserInfoListBean> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * One callee entry. apnsCollapseId is copied from the first PushData of the earlier push
     * reply; when that reply had no data it stays null, and Gson leaves it out.
     */
    public static class UserInfoListBean {
        /**
         * userId
         */
        public String userId;
        /**
         * 通道id
         */
        public String clientId;
        public String apnsCollapseId;

        public String getApnsCollapseId() {
            return apnsCollapseId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getUserId() {
            return userId;
        }

        public void setApnsCollapseId(String apnsCollapseId) {
            this.apnsCollapseId = apnsCollapseId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
