package analytics;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * 内存不足时把缓冲中的事件写入文件
 */
public class MemoryCallbacks implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        // Both buffers are rotated, the priority channel first.
        Analytics.eventSink.priorityChannel.rotateBuffer();
        Analytics.eventSink.mChannel.rotateBuffer();
    }
}
