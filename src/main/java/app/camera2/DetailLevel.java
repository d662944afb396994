/*
 * Three detail levels, COARSE, DETAILED and CLOUD_WITHOUT_SUBTYPES, with entries built at class
 * load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * How much detail to fetch.
 */
public enum DetailLevel {
    COARSE,
    DETAILED,
    CLOUD_WITHOUT_SUBTYPES;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
