/*
 * Holds the process-wide executors: a thread pool for background work and the callback executor
 * taken from ExecutorDefaults.
 */
package app.task;

import app.task.impl.CallbackExecutor;
import app.task.impl.ExecutorDefaults;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public static final TaskExecutor instance = new TaskExecutor();
    public final ThreadPoolExecutor executor;
    public final CallbackExecutor mainExecutor;

    public TaskExecutor() {
        ExecutorDefaults defaults = ExecutorDefaults.INSTANCE;
        // Because the LinkedBlockingQueue is unbounded, the pool only grows to corePoolSize;
        // further tasks wait in the queue and maxPoolSize is never reached.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(ExecutorDefaults.corePoolSize, ExecutorDefaults.maxPoolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // Idle core threads also exit after the one-second keep-alive, so an unused pool shrinks
        // to no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        this.executor = threadPoolExecutor;
        this.mainExecutor = ExecutorDefaults.INSTANCE.mainExecutor;
    }
}
