/*
 * Lets callers register a ResultListener to hear when a task completes.
 */
package app.task.listener;

public interface TaskListenerRegistrar {
    void addOnCompleteListener(ResultListener listener);
}
