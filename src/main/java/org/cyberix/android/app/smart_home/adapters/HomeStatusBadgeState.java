/*
 * Lists the status badges a home item can carry, ending with UNKNOWN and NONE, and getEntries
 * returns one entry list built once from values() at class load.
 */
package org.cyberix.android.app.smart_home.adapters;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum HomeStatusBadgeState {
    TAMPER,
    UNCOVERED,
    UNAVAILABLE,
    NOT_WORKING,
    REMOVING,
    OFFLINE,
    INITIALIZING,
    UPDATING,
    NEED_UPDATE,
    MUTE,
    BATTERY_LOW,
    POWER_LOSS,
    VIRTUAL,
    UNKNOWN,
    NONE;

    private static final EnumEntries getEntries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return getEntries;
    }
}
