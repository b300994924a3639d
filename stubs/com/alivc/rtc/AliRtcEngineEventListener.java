// Stand-in for the Alibaba RTC SDK's AliRtcEngineEventListener (the SDK is not served): the engine's own events.
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {
    public void onJoinChannelResult(int result) {
    }

    public void onSubscribeResult(String uid, int result, AliRtcEngine.AliRtcVideoTrack videoTrack,
                                  AliRtcEngine.AliRtcAudioTrack audioTrack) {
    }

    public void onUnsubscribeResult(int result, String uid) {
    }

    public void onOccurError(int error) {
    }

    public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality txQuality,
                                        AliRtcEngine.AliRtcNetworkQuality rxQuality) {
    }
}
