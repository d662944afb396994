/*
 * Callback for an operation's start, success, error and completion.
 */
package app.home2;

public interface ActionCallback {
    void onComplete();

    void onError(Throwable error);

    void onStart();

    void onSuccess();
}
