/*
 * Three date filter choices: before today, after today, or all dates.
 */
package app.ui.widgets;

public enum DateRangeFilter {
    BEFORE_TODAY, AFTER_TODAY, ALL_DATES;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
