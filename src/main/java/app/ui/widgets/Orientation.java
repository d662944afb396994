/*
 * Horizontal or vertical direction; $ENTRIES holds AppUtils.enumEntries over values().
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum Orientation {
    HORIZONTAL,
    VERTICAL;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    Orientation() {
    }
}
