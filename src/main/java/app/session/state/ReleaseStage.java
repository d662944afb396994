/*
 * Two-value release stage enum whose entry list is built once from values() when the class loads.
 */
package app.session.state;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum ReleaseStage {
    STABLE,
    PROVISIONAL;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());
}
