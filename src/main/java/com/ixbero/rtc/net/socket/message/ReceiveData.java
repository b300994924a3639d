/*
 * Holds the payload that both ReceiveEvent and SendEvent carry: a room id, a user id, a list of
 * plain user id strings and a nested RoomResponse. Every field is public and also reachable
 * through getters and setters that do no checking, so any of them may be null.
 */
package com.ixbero.rtc.net.socket.message;

import java.util.List;

public class ReceiveData {
    public String roomId;
    public RoomResponse roomResponse;
    public String userId;
    public List<String> userIds;

    public ReceiveData() {
    }

    public String getRoomId() {
        return this.roomId;
    }

    public RoomResponse getRoomResponse() {
        return this.roomResponse;
    }

    public String getUserId() {
        return this.userId;
    }

    public List<String> getUserIds() {
        return this.userIds;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomResponse(RoomResponse roomResponse) {
        this.roomResponse = roomResponse;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
