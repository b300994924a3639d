package com.ixbero.rtc.floatwindow;

/**
 * 悬浮窗权限结果
 */
public interface PermissionListener {

    /**
     * Called once, when the view is first added to the window.
     */
    void onSuccess();

    /**
     * Called on every show made without the overlay permission.
     */
    void onFail();
}
