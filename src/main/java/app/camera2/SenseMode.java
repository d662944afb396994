/*
 * Two sense modes, RANGE and EVENT, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum SenseMode {
    RANGE,
    EVENT;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
