/*
 * Bridges a Flutter event channel to the plugin: subscribing hands the channel's sink to the
 * plugin as the audio-extract sink, and cancelling clears it by passing null.
 */
package app.memory.render;

import io.flutter.plugin.common.EventChannel;

public class AudioExtractStreamHandler implements EventChannel.StreamHandler {

    public final MagicPreviewPlugin plugin;

    public AudioExtractStreamHandler(MagicPreviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        MagicPreviewPlugin.setAudioExtractSink(plugin, eventSink);
    }

    @Override
    public void onCancel(Object o) {
        MagicPreviewPlugin.setAudioExtractSink(plugin, null);
    }
}
