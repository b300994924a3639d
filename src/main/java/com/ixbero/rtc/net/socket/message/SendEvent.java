/*
 * Has the same shape as ReceiveEvent, an event name plus a ReceiveData payload, so both event
 * types share a single payload class.
 */
package com.ixbero.rtc.net.socket.message;

public class SendEvent {
    public ReceiveData data;
    public String event;

    public SendEvent() {
    }

    public ReceiveData getData() {
        return this.data;
    }

    public String getEvent() {
        return this.event;
    }

    public void setData(ReceiveData data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
