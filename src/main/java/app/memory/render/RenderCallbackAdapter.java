/*
 * Turns MagicPreview render callbacks into Flutter events. Pause and play do nothing, while stop
 * sends a map with event "completed" through the handler's sink.
 */
package app.memory.render;

import com.galnetra.magic.MagicPreview;

import java.util.HashMap;
import java.util.Map;

public class RenderCallbackAdapter implements MagicPreview.RenderCallback {

    public final MagicPreviewPlugin.ChannelHandler channelHandler;
    public  RenderCallbackAdapter(MagicPreviewPlugin.ChannelHandler channelHandler) {
        this.channelHandler = channelHandler;
    }
    @Override
    public void onPause() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

        // The sink send is posted to the main thread because Flutter channel messages must be sent
        // from the platform thread.
        MagicPreviewPlugin.postOnMainThread(new Runnable(){
            @Override
            public void run() {

                Map map = new HashMap();
                map.put("event", "completed");
                MagicPreviewPlugin.ChannelHandler.getSink(RenderCallbackAdapter.this.channelHandler).success(map);

            }
        });


    }
}
