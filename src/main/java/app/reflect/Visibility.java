/*
 * Four visibility levels, with an entries list built once from values() when the enum loads.
 */
package app.reflect;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
