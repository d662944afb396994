/*
 * Declares five device badge states and keeps one entries value, built once from values() in
 * declaration order.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.card;

import app.common.snackbar.b_2;

import app.serialization.a_2;

public enum DeviceStatusBadgeState {
    REMOVING,
    OFFLINE,
    INITIALIZING,
    UPDATING,
    NONE;

    private static final a_2 entries = b_2.p(values());

    public static a_2 getEntries() {
        return entries;
    }
}
