/*
 * Reports the outcome of RoomExecute.create on an OkHttp background thread.
 */
package com.ixbero.rtc.net.room;

public interface CreateRoomCallback {
    void onCreateSuccess();

    void onCreateFailure();
}
