/*
 * Six device categories, from CAMERA to CLIMATE. DeviceIconMap turns their ordinals into case
 * numbers, and the constants are also wrapped in EnumEntries when the class loads.
 */
package app.device.ui;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum DeviceCategory {
    CAMERA,
    DEVICE,
    HUB,
    GUARD,
    LIGHT,
    CLIMATE;


    private static final EnumEntries ENTRIES;  // Declaration of the static final field

    static {
        DeviceCategory[] values = DeviceCategory.values();
        ENTRIES = AppUtils.enumEntries(values); // Initialization of the static final field
    }

    DeviceCategory() {
    }
}
