/*
 * Table from PlayPauseCommand ordinal to case number, assigning 1 through 5 in declaration order
 * from PAUSE to START_LIVE_WEBRTC.
 */
package app.camera2;

public abstract class PlaybackCommandSwitch {
    public static final int[] $SwitchMap$app$camera2$PlayPauseCommand;

    static {
        int[] map = new int[PlayPauseCommand.values().length];
        // Each assignment sits in its own try, so a constant missing at run time throws a
        // NoSuchFieldError that is swallowed. That slot then stays 0 instead of class setup
        // failing.
        try {
            map[PlayPauseCommand.PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlayPauseCommand.PLAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlayPauseCommand.RESTART_AFTER_RECONNECT_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlayPauseCommand.RESUME_WEBRTC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlayPauseCommand.START_LIVE_WEBRTC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$camera2$PlayPauseCommand = map;
    }
}
