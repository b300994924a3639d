/* Stand-in for the Alibaba Cloud live pusher SDK 3.x (com.alivc.live.*, not served): a plain device stand-in. */
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_25
}
