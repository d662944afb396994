/*
 * Declares five device badge states and keeps one entries value, built once from values() in
 * declaration order.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.card;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum DeviceStatusBadgeState {
    REMOVING,
    OFFLINE,
    INITIALIZING,
    UPDATING,
    NONE;

    private static final EnumEntries<DeviceStatusBadgeState> entries = AppUtils.enumEntries(values());

    public static EnumEntries<DeviceStatusBadgeState> getEntries() {
        return entries;
    }
}
