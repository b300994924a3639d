/*
 * Stores the sink that Flutter hands over on listen in the plugin's shared static field, so
 * results computed later can be pushed to Dart. Cancelling leaves the sink in place.
 */
package app.util;

import io.flutter.plugin.common.EventChannel;

import org.jetbrains.annotations.Nullable;

public final class EventStreamHandler implements EventChannel.StreamHandler {
    @Override
    public void onListen(@Nullable Object arguments, @Nullable EventChannel.EventSink eventSink) {
        MgcUtilPlugin.Companion.setEventSink(eventSink);
    }

    @Override
    public void onCancel(@Nullable Object arguments) {
    }
}
