/*
 * Three load outcomes, loading, success and error, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum LoadState {
    LOADING,
    SUCCESS,
    ERROR;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
