/*
 * Three message severities, info, error and success; $ENTRIES wraps values() through
 * AppUtils.enumEntries.
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum MessageLevel {
    INFO,
    ERROR,
    SUCCESS;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    MessageLevel() {
    }
}
