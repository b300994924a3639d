/*
 * Moves events for one sink level through two background threads: a buffer thread collects them
 * into an EventQueue, and a persist thread writes handed-off queues through a FileSink. The buffer
 * is swapped only on the buffer thread and the full queue travels as the message object, so the
 * persist thread works on a queue nobody else is filling. A prioritized channel hands off after
 * every event; a normal one hands off when the configured count or byte limit is reached, or when
 * rotateBuffer is requested.
 */
package app.sink;

import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import analytics.Config;
import analytics.Event;
import analytics.EventFactory;
import analytics.SinkProtocols;
import app.utils.LogUtil;
import app.utils.ValueProvider;

/**
 * 数据通道
 */
public class SinkChannel {
    public static final String TAG = "SHWSink";

    /**
     * MSG_ROTATE_BUFFER means "swap the buffer" on the buffer thread and "persist this queue" on
     * the persist thread.
     */
    public static final int MSG_ROTATE_BUFFER = 1001, MSG_PUT_NORMAL = 1002, MSG_PUT_PRIORITIZED = 1003;

    public final SinkProtocols.SinkLevel mLevel;
    public final Context mAppContext;
    public final ValueProvider<Config> configProvider;

    public final BufferHandler bufferHandler;
    public final PersistHandler persistHandler;
    public final FileSink fileSink;

    public SinkChannel(Context appContext
            , SinkProtocols.SinkLevel level
            , ValueProvider<Config> configProvider
            , SinkProtocols.Sink protocol) {
        mLevel = level;
        mAppContext = appContext;
        this.configProvider = configProvider;

        // Names include the level, for example "Sink-NORMAL-Buffer", which tells the two channels'
        // threads apart.
        HandlerThread bufferThread = new HandlerThread(String.format("Sink-%s-Buffer", mLevel), Process.THREAD_PRIORITY_BACKGROUND);
        bufferThread.start();
        bufferHandler = new BufferHandler(bufferThread.getLooper());

        HandlerThread persistThread = new HandlerThread(String.format("Sink-%s-Persist", mLevel), Process.THREAD_PRIORITY_BACKGROUND);
        persistThread.start();
        persistHandler = new PersistHandler(persistThread.getLooper());

        // The FileSink opens its file here on the constructing thread; later writes happen on the
        // persist thread.
        fileSink = new FileSink(mAppContext, configProvider, protocol);
    }

    /**
     * 将缓冲区轮换请求插到队首, 失败时追加到队尾
     */
    public void rotateBuffer() {
        if (!bufferHandler.sendMessageAtFrontOfQueue(bufferHandler.obtainMessage(MSG_ROTATE_BUFFER))) {
            bufferHandler.sendEmptyMessage(MSG_ROTATE_BUFFER);
        }

    }

    public void put(@NonNull Event event) {
        // The message code follows the channel's level, not anything on the event itself.
        if (SinkProtocols.SinkLevel.PRIORITIZED == mLevel) {
            bufferHandler.sendMessage(bufferHandler.obtainMessage(MSG_PUT_PRIORITIZED, event));
        } else {
            bufferHandler.sendMessage(bufferHandler.obtainMessage(MSG_PUT_NORMAL, event));
        }
    }


    public EventQueue getBuffer() {
        return bufferHandler.getBuffer();
    }


    private class BufferHandler extends Handler {
        public EventQueue buffer = new EventQueue();

        public BufferHandler(Looper looper) {
            super(looper);
        }

        private void rotateIfFull() {
            // The count limit is checked first; either limit alone triggers a hand-off, so with a
            // count limit of 50 the 50th event flushes.
            if (configProvider.get().getMaxBufferCount() <= buffer.count()) {
                rotateAndPersist();
            } else if (configProvider.get().getMaxBufferBytes() <= buffer.getTotalBytes()) {
                rotateAndPersist();
            }
        }

        private void rotateAndPersist() {
            LogUtil.debug(TAG, "rotateBufferAndPersist ...");

            // The reference is replaced before sending, so events handled after this point land in
            // the fresh queue.
            EventQueue rotateBuffer = buffer;
            buffer = new EventQueue();

            persistHandler.sendMessage(persistHandler.obtainMessage(MSG_ROTATE_BUFFER, rotateBuffer));
        }

        public EventQueue getBuffer() {
            return buffer;
        }

        @Override
        public void handleMessage(Message msg) {
            Event event;
            switch (msg.what) {
                case MSG_ROTATE_BUFFER:
                    // An explicit request hands off even an empty queue; the persist handler then
                    // skips it.
                    rotateAndPersist();
                    break;
                case MSG_PUT_PRIORITIZED:
                    event = (Event) msg.obj;
                    LogUtil.debug(TAG, "put " + EventFactory.toJson(event));
                    buffer.add(event);
                    // Prioritized events are handed off right away, usually as a queue of one.
                    rotateAndPersist();
                    break;
                case MSG_PUT_NORMAL:
                    event = (Event) msg.obj;
                    LogUtil.debug(TAG, "put " + EventFactory.toJson(event));
                    buffer.add(event);

                    rotateIfFull();
                    break;
                default:
            }
        }
    }

    private class PersistHandler extends Handler {

        public PersistHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ROTATE_BUFFER) {
                EventQueue buffer = (EventQueue) msg.obj;
                // Empty queues are dropped so no empty batch reaches the file sink.
                if (buffer.count() > 0) {
                    LogUtil.debug(TAG, "start persistence in Handler ... " + buffer.count());
                    fileSink.sinkEvents(buffer.iterator(), mLevel);
                    LogUtil.debug(TAG, "end of persistence in Handler");
                }
            }
        }
    }
}
