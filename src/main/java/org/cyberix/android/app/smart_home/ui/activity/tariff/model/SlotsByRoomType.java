/*
 * Two slot categories. getEntries returns the same object on every call, built once from values()
 * when the enum loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.model;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum SlotsByRoomType {
    TYPE_SLOT, TYPE_ROOM;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
