/*
 * Three date-label states. getEntries returns them as EnumEntries built from values() at class
 * load, in declaration order.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Which date-label state is shown. */
public enum DateLabelState {
    DATE_SHOWN,
    TEXT_SHOWN,
    TEXT;

    public static final EnumEntries getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
