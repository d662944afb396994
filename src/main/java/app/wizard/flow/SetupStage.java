/*
 * Orders the setup stages CONNECTING, UPDATING and SETUP. SetupFailure records one of them, and
 * getEntries returns the cached entry list.
 */
package app.wizard.flow;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum SetupStage {
    CONNECTING,
    UPDATING,
    SETUP;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
