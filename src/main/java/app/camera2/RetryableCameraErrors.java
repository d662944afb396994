/*
 * Fixed set of three camera states: error, stream timeout and disconnected.
 */
package app.camera2;

import app.camera.model.CameraState;
import kotlin.collections.SetsKt;
import java.util.Set;

public abstract class RetryableCameraErrors {
    public static final Set retryableErrors = SetsKt.setOf(new CameraState[]{CameraState.CAMERA_ERROR, CameraState.CAMERA_STREAM_TIMEOUT, CameraState.CAMERA_DISCONNECTED});
}
