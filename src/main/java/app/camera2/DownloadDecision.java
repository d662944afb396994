/*
 * Two download decisions, reject or do nothing, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum DownloadDecision {
    REJECT_DOWNLOAD,
    DO_NOTHING;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
