/*
 * Three icon sizes, each holding a fixed int that getSize returns: 40, 32 and 20.
 */
package app.ui.widgets;

public enum IconSize {
    LARGE(40),
    MEDIUM(32),
    SMALL(20);

    private final int size;

    IconSize(int size) { this.size = size; }

    public final int getSize() {
        return size;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
