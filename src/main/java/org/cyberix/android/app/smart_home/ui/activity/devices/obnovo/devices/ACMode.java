/*
 * Declares the five air-conditioner modes and one entries value built once from values().
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices;

public enum ACMode {
    VENT,
    DRY,
    AUTO,
    HEAT,
    COOL;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
