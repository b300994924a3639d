/*
 * Runs on the shared Handler's thread and passes the held JSON string to Dart through the event
 * sink. The string is dropped if no Dart listener has subscribed.
 */
package app.util;

import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.internal.Ref;

public final class MusicResultRunnable implements Runnable {
    public final Ref.ObjectRef result;

    @Override
    public final void run() {
        EventChannel.EventSink eventSink = MgcUtilPlugin.Companion.getEventSink();
        if (eventSink != null) {
            eventSink.success(result.element);
        }
    }

    public MusicResultRunnable(Ref.ObjectRef result) {
        this.result = result;
    }
}
