package com.ixbero.rtc.net.auth;

import com.alivc.rtc.AliRtcAuthInfo;

/**
 * 鉴权请求结果
 */
public interface AuthenticateCallback {
    /**
     * 鉴权请求结果
     *
     * @param info 鉴权结果
     */
    void onAuthenticateResult(AliRtcAuthInfo info);
}
