/*
 * Three start points: from a link, from a start time, or NONE.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Where the user started from. */
public enum StartPoint {
    FROM_LINK,
    FROM_START_TIME,
    NONE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
