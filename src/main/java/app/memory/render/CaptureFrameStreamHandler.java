/*
 * Bridges a Flutter event channel to the plugin: subscribing hands the channel's sink to the
 * plugin as the capture sink, and cancelling clears it by passing null.
 */
package app.memory.render;

import io.flutter.plugin.common.EventChannel;

public class CaptureFrameStreamHandler implements EventChannel.StreamHandler {

    public final MagicPreviewPlugin plugin;

    public CaptureFrameStreamHandler(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        MagicPreviewPlugin.setCaptureSink(plugin, eventSink);
    }

    @Override
    public void onCancel(Object o) {
        MagicPreviewPlugin.setCaptureSink(plugin, null);
    }
}
