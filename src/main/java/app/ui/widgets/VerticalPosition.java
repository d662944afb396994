/*
 * Two vertical placement choices, TOP and BOTTOM, with no extra data.
 */
package app.ui.widgets;

public enum VerticalPosition {
    TOP, BOTTOM;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
