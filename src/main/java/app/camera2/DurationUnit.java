/*
 * Two duration units, hours and days, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum DurationUnit {
    HOURS,
    DAYS;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
