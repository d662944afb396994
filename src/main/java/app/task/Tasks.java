/*
 * Runs callables on the shared pool and lets a background thread block until a task finishes.
 * submit wraps the callable in a Command that completes a TaskCompletionSource and returns its
 * task at once. await reads the completion flag under the task's lock and returns straight away if
 * the task is done; otherwise it registers latch listeners and waits.
 */
package app.task;

import android.os.Looper;

import app.command.Command;
import app.sync.LatchListener;
import app.task.impl.CallbackExecutor;
import app.task.impl.ExecutorListener;
import app.task.impl.TaskImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class Tasks {
    public static Object await(Task task) throws ExecutionException, InterruptedException {
        // Calling this on the UI thread is refused with IllegalStateException, because the call
        // would block that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        TaskImpl taskImpl = (TaskImpl) task;
        boolean complete;
        synchronized (taskImpl.lock) {
            complete = taskImpl.complete;
        }
        // A task that is already complete returns its result or throws its exception wrapped in
        // ExecutionException, with no listeners registered.
        if (complete) {
            if (!task.isSuccessful()) {
                throw new ExecutionException(task.getException());
            }
            return task.getResult();
        }
        LatchListener latchListener = new LatchListener();
        TaskExecutor taskExecutor = TaskExecutor.instance;
        CallbackExecutor firstExecutor = taskExecutor.mainExecutor;
        // Both listeners feed the same LatchListener through the main callback executor, and the
        // calling thread then blocks on that listener's latch.
        taskImpl.addListener(new ExecutorListener(firstExecutor, latchListener, 1));
        CallbackExecutor secondExecutor = taskExecutor.mainExecutor;
        taskImpl.addListener(new ExecutorListener(secondExecutor, latchListener, 0));
        latchListener.latch.await();
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    public static TaskImpl submit(Callable callable) {
        ThreadPoolExecutor executor = TaskExecutor.instance.executor;
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        try {
            // If execute rejects the command, the returned task fails with that exception instead
            // of the call throwing.
            executor.execute(new Command(taskCompletionSource, 8, callable));
        } catch (Exception e) {
            taskCompletionSource.setException(e);
        }
        return taskCompletionSource.task;
    }
}
