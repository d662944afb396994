/*
 * Three fixed item sizes, each pairing a size with a track thickness: LARGE 28 and 3, MEDIUM 24
 * and 3, SMALL 20 and 2.
 */
package app.ui.widgets;

public enum ItemSize {
    LARGE(28, 3), MEDIUM(24, 3), SMALL(20, 2);

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final int size;
    private final int trackThickness;

    ItemSize(int size, int trackThickness) {
        this.size = size;
        this.trackThickness = trackThickness;
    }

    public final int getTrackThickness() {
        return trackThickness;
    }

    public final int getSize() {
        return size;
    }
}
