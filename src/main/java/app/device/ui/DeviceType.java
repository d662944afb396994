/*
 * Seven device types. Three switch maps in this package turn their ordinals into case numbers, and
 * the constants are also gathered into EnumEntries when the class loads.
 */
package app.device.ui;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum DeviceType {
    TYPE_LIGHTNING,
    TYPE_CLIMATE,
    TYPE_GUARD,
    TYPE_DEVICE_NEW,
    TYPE_HUB,
    TYPE_CAMERA,
    TYPE_CURRENT_CAMERA;


    private static final EnumEntries ENTRIES;  // Declaration of the static final field

    static {
        DeviceType[] values = DeviceType.values();
        ENTRIES = AppUtils.enumEntries(values); // Initialization of the static final field
    }

    DeviceType() {
    }
}
