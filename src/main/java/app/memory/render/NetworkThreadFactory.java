/*
 * Creates plain threads for the shared pool, each named "network_executor".
 */
package app.memory.render;

import java.util.concurrent.ThreadFactory;

public final class NetworkThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "network_executor");
    }
}
