/*
 * Three stream kinds, live, archive and event, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum StreamKind {
    LIVE,
    ARCHIVE,
    EVENT;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
