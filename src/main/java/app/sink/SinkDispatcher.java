/*
 * Routes incoming events into a normal and a prioritized SinkChannel, each backed by its own
 * protocol sink. A normal, non-immediate event with an estimated size over 1000 bytes is refused,
 * and a reference event is sent on the priority channel instead. A connectivity change flushes
 * both channels; when the network is up it also starts SinkService and schedules a stop five
 * seconds later on the main thread.
 */
package app.sink;

import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import analytics.Config;
import analytics.Event;
import analytics.EventFactory;
import analytics.SinkProtocols;
import app.utils.LogUtil;
import app.utils.ValueProvider;

import com.galnetra.analytics.sink.SinkService;

/**
 * 数据接收器，同时接纳普通和优先级事件，存储到文件中
 */
public class SinkDispatcher {
    public static final String TAG = "SHWSink";
    public static final int MSG_STOP_SERVICE = 11;

    public final Context mAppContext;
    /**
     * The stop handler runs on the main looper, so the delayed stop is independent of the
     * channels' background threads.
     */
    public final Handler stopHandler = new StopServiceHandler(this, Looper.getMainLooper());

    public final SinkChannel mChannel;
    public final SinkChannel priorityChannel;

    public SinkDispatcher(Context appContext, ValueProvider<Config> configProvider) {
        mAppContext = appContext;
        mChannel = new SinkChannel(appContext, SinkProtocols.SinkLevel.NORMAL, configProvider, SinkProtocols.getSink(SinkProtocols.SinkLevel.NORMAL));
        priorityChannel = new SinkChannel(appContext, SinkProtocols.SinkLevel.PRIORITIZED, configProvider, SinkProtocols.getSink(SinkProtocols.SinkLevel.PRIORITIZED));
    }

    private boolean isValid(Event event) {
        // do validation, if input is event
        if (null == event) {
            return false;
        }

        // validate event size
        if (!event.isImmediate() && event.estimateBytes() > 1000L) {
            // reject persistence
            LogUtil.error(TAG, String.format("event size too large, id=%d, key=%s", event.getId(), event.getKey()));
            // report event size exceeded to sever by prior channel
            Event wrapped = EventFactory.referenceEvent(event);
            // Only the wrapping reference is sent, through the priority channel.
            putPriority(wrapped);

            return false;
        }

        return true;
    }

    public void put(@NonNull Event record) {
        if (isValid(record)) mChannel.put(record);
    }

    public void putPriority(@NonNull Event record) {
        if (record != null) priorityChannel.put(record);
    }

    public void onConnectivityChanged(boolean networkAvailable) {
        if (networkAvailable) {
            SinkService.start(mAppContext);
            // Clearing the pending stop means each online signal pushes the stop to five seconds
            // after the latest one; two signals three seconds apart stop the service five seconds
            // after the second.
            stopHandler.removeMessages(MSG_STOP_SERVICE);
            stopHandler.sendEmptyMessageDelayed(MSG_STOP_SERVICE, 5000L);

        }
        // Both buffers are flushed whether or not the network is available.
        priorityChannel.rotateBuffer();
        mChannel.rotateBuffer();
    }
}
