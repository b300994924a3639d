/*
 * Contract for sending a call invitation push and later cancelling it.
 */
package com.ixbero.rtc.net.push;

public interface ActionPush {

    void push(PushCallback callback);

    void hangUp();
}
