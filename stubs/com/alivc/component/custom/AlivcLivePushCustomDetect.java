/* Stand-in for the Alibaba Cloud live pusher SDK 3.x (com.alivc.live.*, not served): a plain device stand-in. */
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {
    void customDetectCreate();

    long customDetectProcess(long data, int width, int height, int rotation, int format, long extra);

    void customDetectDestroy();
}
