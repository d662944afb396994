/*
 * Declares the two IR command modes, wizard and device, plus one entries value built once from
 * values().
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum IRCommandsModeEnum {
    MODE_WIZARD,
    MODE_DEVICE;

    private static final EnumEntries<IRCommandsModeEnum> entries = AppUtils.enumEntries(values());

    public static EnumEntries<IRCommandsModeEnum> getEntries() {
        return entries;
    }
}
