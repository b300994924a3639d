/*
 * Describes one participant listed in a RoomResponse: a user id, an icon string, an int identity
 * and four flags for audio, video, entered and joined state. All fields are public with plain
 * accessors, where the boolean getters use the is prefix. Until set, the flags default to false,
 * identity to 0 and the strings to null, so a partly filled object reads as muted, hidden and
 * absent.
 */
package com.ixbero.rtc.net.socket.message;

public class RtcUser {
    public boolean audio;
    public boolean entered;
    public String icon;
    public int identity;
    public boolean joined;
    public String userId;
    public boolean video;

    public RtcUser() {
    }

    public String getIcon() {
        return this.icon;
    }

    public int getIdentity() {
        return this.identity;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isAudio() {
        return this.audio;
    }

    public boolean isEntered() {
        return this.entered;
    }

    public boolean isJoined() {
        return this.joined;
    }

    public boolean isVideo() {
        return this.video;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setEntered(boolean entered) {
        this.entered = entered;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
