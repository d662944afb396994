/*
 * Four screen directions with an entry list built once from values() when the class loads.
 */
package app.ui;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntryList;

public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT;

    private static final EnumEntryList ENTRIES = AppUtils.enumEntries(values());
}
