/*
 * Enumerates infrared modes, pairing each with a display string resource and a lowercase text
 * value.
 */
package org.cyberix.android.iotapi.entity.camera;

import org.cyberix.android.app.smart_home_services.R;

public enum  CameraIrMode {

    ON(R.string.camera_ir_on, "on"),
    OFF(R.string.camera_ir_off, "off"),
    AUTO(R.string.camera_ir_auto, "auto"),
    UNKNOWN(R.string.empty, "unknown");

    private final int textRes;
    private final String value;

    CameraIrMode(int textRes, String value) {
        this.textRes = textRes;
        this.value = value;
    }
}
