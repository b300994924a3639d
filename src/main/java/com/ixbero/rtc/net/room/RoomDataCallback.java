/*
 * Result of RoomExecute.getRoomData, delivered on an OkHttp background thread.
 */
package com.ixbero.rtc.net.room;

public interface RoomDataCallback {
    void onRoomExist();

    void onRoomError(int code);
}
