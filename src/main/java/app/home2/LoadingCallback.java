/*
 * Callback toggling a loading indicator and signalling when work finishes.
 */
package app.home2;

public interface LoadingCallback {
    void onFinished();

    void setLoading(boolean loading);
}
