// Stand-in for the Alibaba RTC SDK's AliRtcEngineNotify (the SDK is not served): what other members of the channel do.
package com.alivc.rtc;

public abstract class AliRtcEngineNotify {
    public void onRemoteUserOnLineNotify(String uid) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                             AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onRemoteUserUnPublish(AliRtcEngine engine, String uid) {
    }

    public void onRemoteUserOffLineNotify(String uid) {
    }

    public void onBye(int code) {
    }

    public void onUserAudioMuted(String uid, boolean muted) {
    }

    public void onUserVideoMuted(String uid, boolean muted) {
    }
}
