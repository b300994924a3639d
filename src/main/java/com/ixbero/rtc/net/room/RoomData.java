/*
 * Room state returned inside BaseResult by the room-data and create endpoints and parsed by Gson
 * in RoomExecute. Only getRoomData reads its contents, and only the member list; create checks
 * just the wrapper's success flag.
 */
package com.ixbero.rtc.net.room;

import java.util.List;

public class RoomData {
    //房间号
    public String roomId;
    //房间打开|关闭
    public boolean open;
    public String taskId;
    //直播拉流路径
    public String streamURL;
    /**
     * getRoomData scans these members to decide whether the local user is in the room; a null or
     * empty list counts as not present.
     */
    public List<UserIdsBean> userIds;


    public String getRoomId() {
        return roomId;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<UserIdsBean> getUserIds() {
        return userIds;
    }

    /**
     * Parsed from the response but not consulted when deciding whether the room exists.
     */
    public boolean isOpen() {
        return open;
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserIds(List<UserIdsBean> userIds) {
        this.userIds = userIds;
    }

    /**
     * One member entry; which of its two ids getRoomData compares depends on the call type: userId
     * for a single call, getuiId otherwise.
     */
    public static class UserIdsBean {
        //唯一标识
        public String getuiId;
        /**
         * Compared by substring, so this value must appear somewhere within RoomExecute's userId
         * to count as a match.
         */
        public String userId;
        //用户头像
        public String icon;
        //用户昵称
        public String name;
        //音频标记 true:开 false:关
        public boolean audio;
        //视频标记 true:开 false:关
        public boolean video;
        //用户状态标记 true:房间 false:不在房间
        public boolean entered;
        //注册标记 true:注册 false:未注册
        public boolean joined;
        //身份标识
        public int identity;

        /**
         * getRoomData treats a null or empty value as absent and skips the member.
         */
        public String getGetuiId() {
            return getuiId;
        }

        public String getIcon() {
            return icon;
        }

        public int getIdentity() {
            return identity;
        }

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isAudio() {
            return audio;
        }

        public boolean isEntered() {
            return entered;
        }

        public boolean isJoined() {
            return joined;
        }

        public boolean isVideo() {
            return video;
        }

        public void setAudio(boolean audio) {
            this.audio = audio;
        }

        public void setEntered(boolean entered) {
            this.entered = entered;
        }

        public void setGetuiId(String getuiId) {
            this.getuiId = getuiId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public void setJoined(boolean joined) {
            this.joined = joined;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }
    }
}
