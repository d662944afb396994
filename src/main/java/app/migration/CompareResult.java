/*
 * Four comparison outcomes; ENTRIES holds values() passed through EnumEntriesKt.enumEntries.
 */
package app.migration;

public enum CompareResult {
    MATCH,
    MISMATCH,
    RETRY,
    NOTHING_TO_COMPARE;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
