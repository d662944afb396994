/*
 * Eight player states, from IDLE through DEAD, with an entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum PlayerState {
    IDLE,
    PREPARING,
    QUEUED,
    DOWNLOADING,
    DEFERRED,
    DONE,
    FAIL,
    DEAD;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
