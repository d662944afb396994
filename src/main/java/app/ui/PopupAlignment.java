/*
 * Two ways to align a popup: to its anchor or centered. ENTRIES caches the constants through
 * kotlin.enums.EnumEntriesKt.enumEntries.
 */
package app.ui;

public enum PopupAlignment {
    ALIGN_ANCHOR,
    CENTER;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
