/*
 * Pairs an event name string with a ReceiveData payload in a mutable holder with public fields and
 * unchecked accessors.
 */
package com.ixbero.rtc.net.socket.message;

public class ReceiveEvent {
    public ReceiveData data;
    public String event;

    public ReceiveEvent() {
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
