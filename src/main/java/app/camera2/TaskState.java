/*
 * Four task states, from QUEUED to TERMINAL, with entries built at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Where a task stands. */
public enum TaskState {
    QUEUED,
    RUNNING,
    DEFERRED,
    TERMINAL;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
