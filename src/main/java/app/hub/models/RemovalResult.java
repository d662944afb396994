/*
 * Outcome of a removal attempt, which is either REMOVED or FAILED.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemovalResult {

    REMOVED,
    FAILED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
