package app.memory.render;

import d.a.c.a.i_2;

/**
 * Connects the event sink to a stream listener while the stream is open.
 */
public class EventStreamHandler   implements i_2.c_2 {

    public final MagicPreviewPlugin.ChannelHandler channelHandler;

    public EventStreamHandler(MagicPreviewPlugin.ChannelHandler channelHandler) {
        this.channelHandler = channelHandler;

    }


        @Override
        public void a(Object arguments, final i_2.a_2 events) {
            MagicPreviewPlugin.ChannelHandler.getEventSink(this.channelHandler).setDelegate(events);
        }

        @Override
        public void B(Object arguments) {

            MagicPreviewPlugin.ChannelHandler.getEventSink(this.channelHandler).setDelegate(null);
        }

}
