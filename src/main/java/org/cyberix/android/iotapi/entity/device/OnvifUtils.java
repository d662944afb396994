/*
 * Converts a camera status string into a CameraStatus by exact, case-sensitive comparison.
 */
package org.cyberix.android.iotapi.entity.device;

import org.cyberix.android.iotapi.entity.camera.CameraStatus;

public class OnvifUtils {
    public static CameraStatus toCameraStatus(String status) {
        // Calling equals on the literal tolerates null input. Null, "ok" or any other unmatched
        // text falls through to NONE.
        if ("Not Found".equals(status)) {
            return CameraStatus.NOT_FOUND;
        }
        if ("Not Authorized".equals(status)) {
            return CameraStatus.NOT_AUTHORIZED;
        }
        if ("Error".equals(status)) {
            return CameraStatus.ERROR;
        }
        if ("Timeout".equals(status)) {
            return CameraStatus.TIMEOUT;
        }
        if ("OK".equals(status)) {
            return CameraStatus.OK;
        }
        return CameraStatus.NONE;
    }
}
