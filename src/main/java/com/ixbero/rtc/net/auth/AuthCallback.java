package com.ixbero.rtc.net.auth;

import com.alivc.rtc.AliRtcAuthInfo;

/**
 * 鉴权请求结果
 */
public interface AuthCallback {
    /**
     * 鉴权请求结果
     *
     * @param info 鉴权结果，失败时为null
     */
    void onAuthenticateResult(AliRtcAuthInfo info);
}
