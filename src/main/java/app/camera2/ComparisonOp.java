/*
 * Three comparison choices, AT_LEAST, BELOW or UNKNOWN, with entries built at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Whether a threshold is met at or above the limit, or below it. */
public enum ComparisonOp {
    AT_LEAST,
    BELOW,
    UNKNOWN;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
