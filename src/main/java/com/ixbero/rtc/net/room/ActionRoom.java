package com.ixbero.rtc.net.room;

/**
 * 房间数据操作
 **/
public interface ActionRoom {
    /**
     * 获取房间值
     */
    void getRoomData(RoomDataCallback callback);

    /**
     * 创建房间
     */
    void create(CreateRoomCallback callback);

    /**
     * 关闭房间
     */
    void close();

}
