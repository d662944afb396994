/*
 * Declares the two IR command modes, wizard and device, plus one entries value built once from
 * values().
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual;

import app.common.snackbar.b_2;

import app.serialization.a_2;

public enum IRCommandsModeEnum {
    MODE_WIZARD,
    MODE_DEVICE;

    private static final a_2 entries = b_2.p(values());

    public static a_2 getEntries() {
        return entries;
    }
}
