/*
 * Where a popup goes relative to its anchor: AUTO or one of four fixed sides. ENTRIES wraps
 * values() through kotlin.enums.EnumEntriesKt.enumEntries.
 */
package app.ui;

public enum PopupPlacement {
    AUTO,
    TOP,
    BOTTOM,
    START,
    END;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
