/*
 * Outcome of ActionPush.push, delivered on an OkHttp callback thread.
 */
package com.ixbero.rtc.net.push;

public interface PushCallback {

    void onPushFailure();

    void onPushSuccess();
}
