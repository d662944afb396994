/*
 * Three date filter choices: before today, after today, or all dates.
 */
package app.ui.widgets;

public enum DateRangeFilter {
    BEFORE_TODAY, AFTER_TODAY, ALL_DATES;
    private static final qg.a_2 $ENTRIES = ab.b_2.p(values());
}
