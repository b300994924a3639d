/*
 * Data part of the AppId lookup reply. PushExecute reads only appId from it, using it as the
 * push's tenant ID and as the hang-up's app ID.
 */
package com.ixbero.rtc.net.push;

public class AppIdData {
    public int id;
    public long appId;
    public String appName;
    public int appType;

    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppType() {
        return appType;
    }

    public int getId() {
        return id;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setId(int id) {
        this.id = id;
    }
}
