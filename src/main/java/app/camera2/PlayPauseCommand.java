/*
 * Five playback commands, from PAUSE to START_LIVE_WEBRTC, with an entries list built once from
 * values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum PlayPauseCommand {
    PAUSE,
    PLAY,
    RESTART_AFTER_RECONNECT_PAUSE,
    RESUME_WEBRTC,
    START_LIVE_WEBRTC;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
