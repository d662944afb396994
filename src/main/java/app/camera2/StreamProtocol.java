/*
 * Three stream protocols, HLS, RTMP and progressive, with an entries list built once from
 * values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum StreamProtocol {
    HLS,
    RTMP,
    PROGRESSIVE;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
