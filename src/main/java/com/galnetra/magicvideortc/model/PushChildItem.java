package com.galnetra.magicvideortc.model;

import com.ixbero.rtc.net.push.PushParam;

import java.io.Serializable;

/**
 * 连麦推送内容：发送方的connectionPushRequest，收到时的connectionPushBO
 */
public class PushChildItem extends PushParam.ConnectionPushRequestBean implements Serializable {
}
