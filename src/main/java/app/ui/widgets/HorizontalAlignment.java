/*
 * Three horizontal alignment choices, declared in the order START, CENTER, END.
 */
package app.ui.widgets;

public enum HorizontalAlignment {
    START, CENTER, END;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
