/*
 * Two house navigation targets: creating a house or going back to houses.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HouseNavigation {

    CREATE_HOUSE,
    BACK_TO_HOUSES;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
