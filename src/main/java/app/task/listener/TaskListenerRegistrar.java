/*
 * Lets callers register a ValueSupplier to hear when a task completes.
 */
package app.task.listener;

public interface TaskListenerRegistrar {
    void addOnCompleteListener(ValueSupplier listener);
}
