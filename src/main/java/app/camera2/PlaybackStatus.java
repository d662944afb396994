/*
 * Four playback statuses, playing, paused, buffering and stopped, with an entries list built once
 * from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum PlaybackStatus {
    PLAYING,
    PAUSED,
    BUFFERING,
    STOPPED;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
