/*
 * Two slot categories. getEntries returns the same object on every call, built once from values()
 * when the enum loads.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.model;

import app.common.snackbar.b_2;

import app.serialization.a_2;

public enum SlotsByRoomType {
    TYPE_SLOT, TYPE_ROOM;

    private static final a_2 $ENTRIES = b_2.p(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
