/*
 * Three text layout modes, multiline, center and default, with $ENTRIES built from values() via
 * AppUtils.enumEntries.
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum TextLayoutMode {
    MULTILINE,
    CENTER,
    DEFAULT;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    TextLayoutMode() {
    }
}
