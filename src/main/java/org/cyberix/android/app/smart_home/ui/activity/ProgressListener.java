/*
 * Receives the progress step that a posted RunnableDispatcher hands on.
 */
package org.cyberix.android.app.smart_home.ui.activity;

public interface ProgressListener {
    void onProgress(int step);
}
