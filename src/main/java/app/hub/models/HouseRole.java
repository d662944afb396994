/*
 * Three house roles, OWNER, GUEST and UNKNOWN, with cached Kotlin entries.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HouseRole {

    OWNER,
    GUEST,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
