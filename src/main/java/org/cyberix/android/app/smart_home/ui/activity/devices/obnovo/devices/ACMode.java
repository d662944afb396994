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

    private static final qg.a_2 entries = ab.b_2.p(values());

    public static qg.a_2 getEntries() {
        return entries;
    }
}
