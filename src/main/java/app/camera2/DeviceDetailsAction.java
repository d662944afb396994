/*
 * Two device-details action constants with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum DeviceDetailsAction {
    CENTER_DRIVE,
    CAMERA_SD_OR_CLOUD;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
