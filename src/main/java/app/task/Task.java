/*
 * Read-only view of a task's outcome: a success flag, a result value or an exception.
 */
package app.task;

public abstract class Task {
    public abstract Exception getException();

    public abstract Object getResult();

    public abstract boolean isSuccessful();
}
