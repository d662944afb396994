/*
 * Declares four fan speeds, AUTO first, and one entries value built once from values().
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices;

public enum ACSpeed {
    AUTO,
    LOW,
    MED,
    HIGH;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
