// Stand-in for the Alibaba RTC SDK's AliRtcRemoteUserInfo (the SDK is not served): a remote member of the channel
// and the canvases set up for its tracks.
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    private final String userID;
    private final String displayName;
    AliRtcEngine.AliVideoCanvas cameraCanvas;
    AliRtcEngine.AliVideoCanvas screenCanvas;

    AliRtcRemoteUserInfo(String userID, String displayName) {
        this.userID = userID;
        this.displayName = displayName;
    }

    public String getUserID() {
        return userID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AliRtcEngine.AliVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public AliRtcEngine.AliVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }
}
