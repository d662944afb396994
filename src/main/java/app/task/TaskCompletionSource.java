/*
 * Owns a TaskImpl and completes it once, with either a result or an exception, from any thread.
 */
package app.task;

import app.task.impl.TaskImpl;

public final class TaskCompletionSource {
    public final TaskImpl task = new TaskImpl();

    public final TaskImpl getTask() {
        return this.task;
    }

    public final void setResult(Object obj) {
        TaskImpl task = this.task;
        synchronized (task.lock) {
            // The first completion wins, so setResult("a") followed by setException(e) leaves the
            // task successful with "a". Waiters on the lock are woken, then listeners are flushed
            // while the lock is still held.
            if (!task.complete) {
                task.complete = true;
                task.result = obj;
                task.lock.notifyAll();
                task.flushListeners();
            }
        }
    }

    public final void setException(Exception exc) {
        TaskImpl task = this.task;
        synchronized (task.lock) {
            if (!task.complete) {
                task.complete = true;
                task.exception = exc;
                task.lock.notifyAll();
                task.flushListeners();
            }
        }
    }
}
