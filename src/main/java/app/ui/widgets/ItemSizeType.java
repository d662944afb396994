/*
 * Four item size variants, each tagged with an int code that getTypeOfSize returns.
 */
package app.ui.widgets;

public enum ItemSizeType {
    SMALL(0),           // Маленький размер
    NORMAL(1),          // Обычный размер
    BIG(2),             // Большой размер
    NORMAL_NO_IMAGE(3); // Обычный размер без изображения

    /**
     * The codes run from 0 to 3 and equal each constant's ordinal.
     */
    private final int typeOfSize;

    ItemSizeType(int typeOfSize) {
        this.typeOfSize = typeOfSize;
    }

    public final int getTypeOfSize() {
        return typeOfSize;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
