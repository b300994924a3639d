/*
 * Body of the AppId lookup request posted by PushExecute.push, carrying the caller's tenantId.
 */
package com.ixbero.rtc.net.push;

/**
 * AppId请求参数
 * 注：不修改moduleCode,该值为固定
 */
public class AppIdParam {
    public String moduleCode = "WEBRTC";

    public String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
