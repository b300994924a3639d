/*
 * Request body for room creation: RoomExecute.create sets roomId and a two-entry user list, and
 * Gson turns the public fields into the posted JSON.
 */
package com.ixbero.rtc.net.room;

import java.util.List;

public class CreateRoomParam {
    //房间号
    public String roomId;
    public String taskId;
    //直播拉流路径
    public String streamURL;
    //房间用户列表
    public List<CallUserData> roomUserList;
    public String getRoomId() {
        return roomId;
    }

    /**
     * When create builds it, the callee is first and the caller second.
     */
    public List<CallUserData> getRoomUserList() {
        return roomUserList;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomUserList(List<CallUserData> roomUserList) {
        this.roomUserList = roomUserList;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
