/*
 * Three operation outcomes, success, error and pending, with an entries list built once from
 * values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum OperationStatus {
    SUCCESS,
    ERROR,
    PENDING;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
