/*
 * Connects a Flutter event channel to the plugin's channel handler. When Dart starts listening,
 * the Flutter event sink becomes the delegate of the object returned by getSink for the stored
 * handler.
 */
package app.memory.render;

import io.flutter.plugin.common.EventChannel;

public class EventStreamHandler   implements EventChannel.StreamHandler {

    public final MagicPreviewPlugin.ChannelHandler channelHandler;

    public EventStreamHandler(MagicPreviewPlugin.ChannelHandler channelHandler) {
        this.channelHandler = channelHandler;

    }


        @Override
        public void onListen(Object arguments, final EventChannel.EventSink events) {
            MagicPreviewPlugin.ChannelHandler.getSink(this.channelHandler).setDelegate(events);
        }

        @Override
        public void onCancel(Object arguments) {

            // Clearing the delegate on cancel stops later events from reaching a sink Dart no
            // longer listens to.
            MagicPreviewPlugin.ChannelHandler.getSink(this.channelHandler).setDelegate(null);
        }

}
