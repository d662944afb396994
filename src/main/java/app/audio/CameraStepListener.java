/*
 * Listener with two no-argument callbacks, onFinish and onRetry.
 */
package app.audio;

public interface CameraStepListener {
    void onFinish();
    void onRetry();
}
