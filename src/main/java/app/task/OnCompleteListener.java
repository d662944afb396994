/*
 * Callback that receives the finished Task2 once its outcome is known.
 */
package app.task;

public interface OnCompleteListener {
    void onComplete(Task2 task);
}
