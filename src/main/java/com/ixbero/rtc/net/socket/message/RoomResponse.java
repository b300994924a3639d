/*
 * Describes a room inside a ReceiveData payload: an open flag, a room id, a stream URL and a list
 * of RtcUser entries. open defaults to false and the other fields to null until set.
 */
package com.ixbero.rtc.net.socket.message;

import java.util.List;

public class RoomResponse {
    public boolean open;
    public String roomId;
    public String streamURL;
    /**
     * Despite its name, this list holds full RtcUser objects, unlike ReceiveData.userIds, which
     * holds plain strings.
     */
    public List<RtcUser> userIds;

    public RoomResponse() {
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getStreamURL() {
        return this.streamURL;
    }

    public List<RtcUser> getUserIds() {
        return this.userIds;
    }

    public boolean isOpen() {
        return this.open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public void setUserIds(List<RtcUser> userIds) {
        this.userIds = userIds;
    }
}
