/*
 * Six list loading states, including EMPTY_FILTERED and UNCHANGED, with entries built once at
 * class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Where loading of a list stands. */
public enum ListLoadState {
    LOADING,
    EMPTY,
    EMPTY_FILTERED,
    LOADED,
    ERROR,
    UNCHANGED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
