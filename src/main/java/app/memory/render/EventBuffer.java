/*
 * Queues event-channel events (successes, errors and end-of-stream) in arrival order until a
 * delegate sink is attached, then replays them and forwards later ones straight through. Errors
 * and end-of-stream are wrapped in private marker objects so the replay can call the matching
 * delegate method. Once end-of-stream has been recorded, further events are dropped.
 */
package app.memory.render;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

/** Buffers events until the delegate is set. */
public final class EventBuffer implements EventChannel.EventSink {
    public ArrayList<Object> buffer = new ArrayList<Object>();

    public EventChannel.EventSink delegate;

    public boolean done = false;

    /**
     * Attaching a delegate replays everything queued so far. Passing null makes later events queue
     * again until another delegate arrives.
     */
    public void setDelegate(EventChannel.EventSink delegate) {
        this.delegate = delegate;
        flush();
    }

    @Override
    public void endOfStream() {
        addEvent(new EndOfStreamMarker());
        flush();
        // The flag is set only after the marker is added and flushed; setting it first would make
        // addEvent drop the end-of-stream marker itself.
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        addEvent(new ErrorEvent(code, message, details));
        flush();
    }

    @Override
    public void success(Object event) {
        addEvent(event);
        flush();
    }

    private void addEvent(Object event) {
        if (done) {
            return;
        }
        buffer.add(event);
    }

    /**
     * With no delegate, nothing is sent and the queue keeps growing. Otherwise each queued item
     * goes out in order, and the queue is emptied afterwards.
     */
    private void flush() {
        if (delegate == null) {
            return;
        }
        for (Object event : buffer) {
            if (event instanceof EndOfStreamMarker) {
                delegate.endOfStream();
            } else if (event instanceof ErrorEvent) {
                ErrorEvent error = (ErrorEvent) event;
                delegate.error(error.code, error.message, error.details);
            } else {
                delegate.success(event);
            }
        }
        buffer.clear();
    }

    private static class EndOfStreamMarker {

        public EndOfStreamMarker() {
        }
    }

    private static class ErrorEvent {
        public String code;
        public String message;
        public Object details;

        public ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}
