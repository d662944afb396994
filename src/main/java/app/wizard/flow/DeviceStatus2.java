/*
 * Enumerates device statuses: updating, configuring, EVI_CONNECTED, EVI_REGISTRATION_FAILED and
 * UNKNOWN.
 */
package app.wizard.flow;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum DeviceStatus2 {
    DEVICE_UPDATING,
    DEVICE_CONFIGURING,
    EVI_CONNECTED,
    EVI_REGISTRATION_FAILED,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
