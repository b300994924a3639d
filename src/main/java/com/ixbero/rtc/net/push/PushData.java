package com.ixbero.rtc.net.push;

/**
 * 推送结果，挂断时用apnsCollapseId撤回推送
 */
public class PushData {

    /**
     * The collapse ID is kept so that hanging up can recall this same push.
     */
    public String apnsCollapseId;

    public String getApnsCollapseId() {
        return apnsCollapseId;
    }
}
