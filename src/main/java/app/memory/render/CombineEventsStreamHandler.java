package app.memory.render;

import io.flutter.plugin.common.EventChannel;

public class CombineEventsStreamHandler implements EventChannel.StreamHandler {

    public final MagicPreviewPlugin plugin;

    public final CombineHolder holder;

    public CombineEventsStreamHandler(MagicPreviewPlugin plugin, CombineHolder holder) {
        this.plugin = plugin;
        this.holder = holder;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // The sink is kept on the CombineHolder, not the plugin. onCancel sets it back to null.
        this.holder.sink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        this.holder.sink = null;
    }
}
