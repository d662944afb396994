/*
 * Names three kinds of slot button, STATE, ROUND and HIDDEN, and getEntries returns one cached
 * entry list.
 */
package org.cyberix.android.app.smart_home.adapters;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum IrSlotButton {
    STATE,
    ROUND,
    HIDDEN;

    private static final EnumEntries getEntries = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return getEntries;
    }
}
