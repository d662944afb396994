/*
 * Top or bottom edge; $ENTRIES holds AppUtils.enumEntries over values().
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum Edge {
    TOP,
    BOTTOM;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    Edge() {
    }
}
