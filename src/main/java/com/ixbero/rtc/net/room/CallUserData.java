/*
 * Plain bean describing one participant of a room to be created; RoomExecute.create fills two of
 * them, callee then caller, and Gson serialises their public fields into the create request.
 */
package com.ixbero.rtc.net.room;

public class CallUserData {
    //身份标识
    public int identity;
    //用户ID
    public String userId;
    //原始用户ID
    public String userSourceId;
    //用户头像
    public String icon;
    //用户昵称
    public String name;

    public String getIcon() {
        return icon;
    }

    /**
     * RoomExecute.create sets this to 1 for the callee and 0 for the caller.
     */
    public int getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSourceId() {
        return userSourceId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSourceId(String userSourceId) {
        this.userSourceId = userSourceId;
    }
}
