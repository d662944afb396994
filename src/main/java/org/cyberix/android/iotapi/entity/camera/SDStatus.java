/*
 * Converts a camera's SD card state string to a status carrying a display text resource.
 */
package org.cyberix.android.iotapi.entity.camera;

import org.cyberix.android.app.smart_home_services.R;

public enum SDStatus {
    UNMOUNTED(R.string.sd_unmounted),
    MOUNTED(R.string.sd_mounted),
    REMOVED(R.string.sd_removed),
    INITIALIZING(R.string.sd_initializing),
    ANY(R.string.dvr_off),
    ERROR(R.string.error);

    public final int textRes;
    SDStatus(int textRes) { this.textRes = textRes; }

    /**
     * Matching is exact and case-sensitive: "Mounted" and null both fall to ANY, whose label is
     * the dvr_off resource.
     */
    public static SDStatus fromString(String status) {
        if (status == null) return ANY;
        return switch (status) {
            case "unmounted" -> UNMOUNTED;
            case "removed" -> REMOVED;
            case "mounted" -> MOUNTED;
            case "initializing" -> INITIALIZING;
            case "error" -> ERROR;
            default -> ANY;
        };
    }
}
