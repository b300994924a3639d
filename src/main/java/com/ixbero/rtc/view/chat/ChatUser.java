/*
 * Holds the per-user state one list item shows: id, name, head image address, whether voice and
 * video streams are open, and the surface that renders the camera. Equality and hashing use only
 * userId, so two objects with the same id match as set members and map keys.
 */
package com.ixbero.rtc.view.chat;

import android.text.TextUtils;

import org.webrtc.sdk.SophonSurfaceView;

public class ChatUser {

    public String userId;

    public String userName;

    public String userHead;

    /**
     * Both stream flags start true, so a new user shows unmuted until told otherwise.
     */
    public boolean openVoiceStream = true;

    public boolean openVideoStream = true;

    public SophonSurfaceView cameraSurface;

    public SophonSurfaceView getCameraSurface() {
        return cameraSurface;
    }

    public void setCameraSurface(SophonSurfaceView cameraSurface) {
        this.cameraSurface = cameraSurface;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isOpenVoiceStream() {
        return openVoiceStream;
    }

    public void setOpenVoiceStream(boolean openVoiceStream) {
        this.openVoiceStream = openVoiceStream;
    }

    public boolean isOpenVideoStream() {
        return openVideoStream;
    }

    public void setOpenVideoStream(boolean openVideoStream) {
        this.openVideoStream = openVideoStream;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact class check means a subclass instance never equals a ChatUser;
        // TextUtils.equals also counts two null ids as equal.
        if (obj == null || ChatUser.class != obj.getClass()) {
            return false;
        }
        ChatUser user = (ChatUser) obj;
        return TextUtils.equals(this.userId, user.userId);
    }

    @Override
    public int hashCode() {
        // Users with no id share the hash 0, as they are equal.
        return !TextUtils.isEmpty(userId) ? userId.hashCode() : 0;
    }
}
