/*
 * Maps each CameraStatus ordinal to a case number in the order listed, from CAMERA_OFF 1 through
 * CAMERA_IDLE 6.
 */
package app.camera3;

import app.camera.model.CameraState;

public abstract class CameraStatusSwitchMap {
    public static final int[] $SwitchMap$player$CameraStatus;

    static {
        // Unlisted constants keep 0. Each constant has its own catch, so the table still builds
        // when a named constant is missing at run time; for example, without CAMERA_IDLE the other
        // five still map.
        int[] map = new int[CameraState.values().length];
        try {
            map[CameraState.CAMERA_OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[CameraState.CAMERA_DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[CameraState.CAMERA_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[CameraState.CAMERA_STREAM_TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[CameraState.CAMERA_ONLINE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[CameraState.CAMERA_IDLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$player$CameraStatus = map;
    }
}
