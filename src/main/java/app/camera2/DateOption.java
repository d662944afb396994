/*
 * Three date choices, TODAY, YESTERDAY or EXACT_DATE, with entries built at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Which date to use. */
public enum DateOption {
    TODAY,
    YESTERDAY,
    EXACT_DATE;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
