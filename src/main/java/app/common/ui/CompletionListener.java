/*
 * Declares a single no-argument callback, onFinished, for implementers to run when completion is
 * signalled.
 */
package app.common.ui;

public interface CompletionListener {
    void onFinished();
}
