package app.memory.render;

import io.flutter.plugin.common.EventChannel;

public class ChannelCallbackTwo implements EventChannel.StreamHandler {

    public final MagicPreviewPlugin plugin;

    public ChannelCallbackTwo(MagicPreviewPlugin plugin) {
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
