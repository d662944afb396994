/*
 * Callback that receives the finished Task once its outcome is known.
 */
package app.task;

public interface OnCompleteListener {
    void onComplete(Task task);
}
