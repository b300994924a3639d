package com.ixbero.rtc.net.auth;

/**
 * 鉴权请求
 */
public interface ActionAuth {

    /**
     * 执行鉴权
     */
    void doAuth(AuthCallback callback);
}
