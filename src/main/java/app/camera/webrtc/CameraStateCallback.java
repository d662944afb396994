/*
 * Listener for camera handlers. onFinished is called even after an error is logged.
 */
package app.camera.webrtc;

public interface CameraStateCallback {

    void onFinished();

    void onReset();
}
