/*
 * Bridges a Flutter event channel to the plugin: subscribing hands the channel's sink to the
 * plugin as the volumes sink, and cancelling clears it by passing null.
 */
package app.memory.render;

import io.flutter.plugin.common.EventChannel;

public class AudioVolumesStreamHandler implements EventChannel.StreamHandler {

    public final MagicPreviewPlugin plugin;

    public AudioVolumesStreamHandler(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        MagicPreviewPlugin.setVolumesSink(plugin, eventSink);
    }

    @Override
    public void onCancel(Object o) {
        MagicPreviewPlugin.setVolumesSink(plugin, null);
    }
}
