/*
 * Horizontal or vertical axis, with $ENTRIES built from values() by AppUtils.enumEntries.
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum Axis {
    HORIZONTAL,
    VERTICAL;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    Axis() {
    }
}
