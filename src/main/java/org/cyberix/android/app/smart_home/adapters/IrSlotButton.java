/*
 * Names three kinds of slot button, STATE, ROUND and HIDDEN, and getEntries returns one cached
 * entry list.
 */
package org.cyberix.android.app.smart_home.adapters;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum IrSlotButton {
    STATE,
    ROUND,
    HIDDEN;

    private static final EnumEntries getEntries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return getEntries;
    }
}
