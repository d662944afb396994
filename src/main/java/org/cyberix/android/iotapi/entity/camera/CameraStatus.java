/*
 * Maps each camera connection status to a string resource id; NOT_FOUND, ERROR and TIMEOUT share
 * one label, and OK and NONE share another.
 */
package org.cyberix.android.iotapi.entity.camera;

import org.cyberix.android.app.smart_home_services.R;

public enum CameraStatus {
    NOT_FOUND(R.string.camera_unavailable),
    ERROR(R.string.camera_unavailable),
    TIMEOUT(R.string.camera_unavailable),
    NOT_AUTHORIZED(R.string.camera_unauthorized),
    OK(R.string.camera_available),
    NONE(R.string.camera_available);

    private final int nameStringRes;
    CameraStatus(int nameStringRed) {
        this.nameStringRes = nameStringRed;
    }
}
