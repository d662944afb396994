/*
 * Eleven detection kinds, with RANGE first and UNKNOWN last. getEntries returns them as
 * EnumEntries built once from values(), in that declaration order.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Which kind of detection produced an event. */
public enum DetectionType {
    RANGE,
    EVENT,
    GUARD,
    SCRIPT,
    LINECROSS,
    PERIMETER_EVENT,
    MOTION_DETECTION,
    SABOTAGE,
    SOUND_DETECTION,
    PERSON_DETECTION,
    UNKNOWN;

    public static final EnumEntries getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
