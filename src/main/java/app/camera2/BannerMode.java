/*
 * Four banner display modes, including UNCHANGED, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum BannerMode {
    DEFAULT,
    BANNER,
    HIDE,
    UNCHANGED;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
