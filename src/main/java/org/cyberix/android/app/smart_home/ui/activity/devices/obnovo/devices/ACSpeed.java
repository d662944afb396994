/*
 * Declares four fan speeds, AUTO first, and one entries value built once from values().
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices;

public enum ACSpeed {
    AUTO,
    LOW,
    MED,
    HIGH;

    private static final qg.a_2 entries = ab.b_2.p(values());

    public static qg.a_2 getEntries() {
        return entries;
    }
}
