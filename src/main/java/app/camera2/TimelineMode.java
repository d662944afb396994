/*
 * Two timeline display modes, RANGE and EVENT, with entries built once at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Whether the timeline shows ranges or events. */
public enum TimelineMode {
    RANGE,
    EVENT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
