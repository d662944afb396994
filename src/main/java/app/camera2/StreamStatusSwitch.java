/*
 * Lookup table from CameraState ordinal to a small case number: stream timeout maps to 1, camera
 * off to 2, and every other state stays 0. A NoSuchFieldError for a missing constant is swallowed,
 * which leaves that slot at 0.
 */
package app.camera2;

import app.camera.model.CameraState;

public abstract class StreamStatusSwitch {
    public static final int[] $SwitchMap$app$camera$model$CameraState;

    static {
        int[] map = new int[CameraState.values().length];
        try {
            map[CameraState.CAMERA_STREAM_TIMEOUT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[CameraState.CAMERA_OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$camera$model$CameraState = map;
    }
}
