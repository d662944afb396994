/*
 * Two-value release stage enum whose entry list is built once from values() when the class loads.
 */
package app.session.state;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntryList;

public enum ReleaseStage {
    STABLE,
    PROVISIONAL;

    private static final EnumEntryList ENTRIES = AppUtils.enumEntries(values());
}
