package common.kit.app.task

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the app's work off the main thread.
 */
object TaskExecutor {
    /**
     * Threads are made as needed and idle ones are reused. There is no upper bound on their
     * number.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
