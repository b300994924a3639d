package com.galnetra.analytics.sink;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 缓冲写入文件期间保持进程运行
 */
public class SinkService extends Service {

    /**
     * Every start needs a matching stop, or the service keeps running after the buffers are
     * written.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, SinkService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SinkService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This service is started only; binding is not supported.
        return null;
    }
}
