/*
 * Nine content kinds, each carrying an int value equal to its declaration position, EMPTY as 0
 * through SLOT as 8, read with getValue.
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum ContentType {
    EMPTY(0),
    AVATAR(1),
    IMAGE(2),
    ICON(3),
    ICON_WITH_BG(4),
    EMOJI(5),
    CHECKBOX(6),
    RADIOBUTTON(7),
    SLOT(8);

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
