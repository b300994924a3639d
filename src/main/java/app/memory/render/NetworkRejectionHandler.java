/*
 * Handles tasks the shared pool cannot accept by logging an error. The rejected task is dropped
 * without running, and no exception reaches the code that submitted it.
 */
package app.memory.render;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class NetworkRejectionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        Log.e("PluginExecutors", "rejectedExecution: network executor queue overflow");
    }
}
