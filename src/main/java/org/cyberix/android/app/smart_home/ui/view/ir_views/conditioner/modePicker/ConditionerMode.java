/*
 * Lists the four air-conditioner operating modes and exposes them as an EnumEntries collection,
 * built once from values() in declaration order.
 */
package org.cyberix.android.app.smart_home.ui.view.ir_views.conditioner.modePicker;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum ConditionerMode {
    FREEZE,
    HEAT,
    VENTILATION,
    DRY;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
