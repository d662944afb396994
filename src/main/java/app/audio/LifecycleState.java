/*
 * Three lifecycle states in declared order, with ENTRIES built once from values().
 */
package app.audio;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LifecycleState {
    STARTED,
    STOPPED,
    DESTROYED;

    private static final EnumEntries<LifecycleState> ENTRIES = EnumEntriesKt.enumEntries(values());
}
