/*
 * Stops SinkService when the delayed stop message posted by SinkDispatcher fires on this handler's
 * looper.
 */
package app.sink;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnetra.analytics.sink.SinkService;

/**
 * 停止service的Handler
 */
public class StopServiceHandler extends Handler {
    public final SinkDispatcher dispatcher;

    public StopServiceHandler(SinkDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (SinkDispatcher.MSG_STOP_SERVICE == msg.what) {
            // Removing any queued copies ensures the service is stopped only once per pending
            // request.
            removeMessages(SinkDispatcher.MSG_STOP_SERVICE);
            SinkService.stop(dispatcher.mAppContext);
        }
    }
}
