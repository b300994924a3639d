// Stand-in for the Alibaba RTC SDK's org.webrtc.model.SophonViewStatus (the SDK is not served): the state handed
// to a SophonSurfaceView's listener.
package org.webrtc.model;

public class SophonViewStatus {
}
