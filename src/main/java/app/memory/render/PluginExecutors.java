/*
 * Holds one process-wide thread pool and a main-looper handler, both created when the class is
 * first used. The pool keeps 4 threads and queues up to 100 tasks. It adds threads, up to 6, only
 * when that queue is full, and lets the extra threads end after 1000 ms idle. Beyond that,
 * NetworkRejectionHandler drops the task.
 */
package app.memory.render;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PluginExecutors {

    public static ExecutorService mThreadPool;
    //该参数是用来保持线程数不变的
    public static final int CORE_POOL_SIZE = 4;
    //该参数是当任务超过corePoolSize时，就会判断是否小于maximumPoolSize，如果小于则会创建新的线程用来执行任务
    public static final int MAX_POOL_SIZE = 6;
    public static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1000,
                TimeUnit.MILLISECONDS,//存活时间的单位
                new LinkedBlockingDeque<>(100),//等待队列（存放置等待调度的线程）
                new NetworkThreadFactory(),//线程工厂
                new NetworkRejectionHandler());//判断线程池已满
    }

    public static void execute(Runnable task) {
        mThreadPool.execute(task);
    }

    /**
     * Always queues the task on the main looper, so it runs later even when called from the main
     * thread.
     */
    public static void runOnUiThread(Runnable task) {
        mainHandler.post(task);
    }

}
