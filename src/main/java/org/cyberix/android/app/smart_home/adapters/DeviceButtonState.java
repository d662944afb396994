/*
 * Lists the states a device button can show, and getEntries returns one entry list built once from
 * values().
 */
package org.cyberix.android.app.smart_home.adapters;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum DeviceButtonState {
    ON,
    OFF,
    TRIGGERED,
    SENSOR_IDLE,
    DISABLED;

    private static final EnumEntries getEntries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return getEntries;
    }
}
