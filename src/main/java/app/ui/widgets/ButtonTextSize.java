/*
 * Three button text sizes, each with an int code from 0 to 2 that equals its declaration position
 * and is returned by getFontSize.
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum ButtonTextSize {
    BUTTON_TEXT_SIZE_STRONG(0),
    BUTTON_TEXT_SIZE_MEDIUM(1),
    BUTTON_TEXT_SIZE_LARGE(2);

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    private final int fontSize;

    ButtonTextSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final int getFontSize() {
        return this.fontSize;
    }
}
