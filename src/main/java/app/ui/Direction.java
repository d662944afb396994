/*
 * Four screen directions with an entry list built once from values() when the class loads.
 */
package app.ui;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
