/*
 * Seven image size options whose ids run from 0 to 6 in declaration order, so SIZE_48 has id 4,
 * not 48.
 */
package app.ui.widgets;

public enum ImageSizeOption {
    SIZE_24(0),
    SIZE_36(1),
    SIZE_40(2),
    SIZE_44(3),
    SIZE_48(4),
    SIZE_100(5),
    SIZE_120(6);

    private final int id;

    ImageSizeOption(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
