/*
 * Two anchor choices, CENTER and CLOUD, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum ViewAnchor {
    CENTER,
    CLOUD;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
