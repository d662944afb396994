/*
 * Four states: two where the command is available, off or on, and two that each name a setting to
 * turn off first.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Whether the command can be sent, and if not, which setting has to be turned off. */
public enum AvailabilityState {
    AVAILABLE_OFF,
    AVAILABLE_ON,
    NEED_PATROL_OFF,
    NEED_SMART_FUNCTION_OFF;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
