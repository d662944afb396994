/*
 * Lists the states a device button can show, and getEntries returns one entry list built once from
 * values().
 */
package org.cyberix.android.app.smart_home.adapters;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum DeviceButtonState {
    ON,
    OFF,
    TRIGGERED,
    SENSOR_IDLE,
    DISABLED;

    private static final EnumEntries getEntries = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return getEntries;
    }
}
