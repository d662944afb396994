/*
 * Lists where a camera stores recordings, each with a text resource, and parses a value string
 * back to a constant.
 */
package org.cyberix.android.iotapi.entity.camera;

import java.util.Arrays;

import org.cyberix.android.app.smart_home_services.R;

public enum RecordLocationStatus implements CameraModeState {
    OFF(R.string.dont_save),
    SD(R.string.sd_status),
    CLOUD(R.string.cloud_archive),
    UNKNOWN(R.string.status_unknown);

    private final int textRes;
    RecordLocationStatus(int textRes) {
        this.textRes = textRes;
    }

    /**
     * Scans constants in declaration order comparing each name() with the input; no match
     * returns UNKNOWN.
     */
    public static RecordLocationStatus fromValue(final String value) {
        return Arrays.stream(values()).filter(recordLocationStatus -> recordLocationStatus.name().equals(value))
                .findFirst().orElse(UNKNOWN);
    }
}
