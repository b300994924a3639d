package com.ixbero.rtc.net.room;

/**
 * 房间ID请求参数
 */
public class RoomIdParam {

    public String roomId;

    /**
     * A null roomId is stored as it is; nothing is checked here.
     */
    public RoomIdParam(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
