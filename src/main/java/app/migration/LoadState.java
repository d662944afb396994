/*
 * Four load states; ENTRIES holds values() passed through EnumEntriesKt.enumEntries.
 */
package app.migration;

public enum LoadState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
