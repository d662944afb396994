/*
 * Table from PlaybackCommand2 ordinal to case number, assigning 1 through 5 in declaration order
 * from PAUSE to START_LIVE_WEBRTC.
 */
package app.camera2;

public abstract class PlaybackCommandSwitch {
    public static final int[] $SwitchMap$app$camera2$PlaybackCommand2;

    static {
        int[] map = new int[PlaybackCommand2.values().length];
        // Each assignment sits in its own try, so a constant missing at run time throws a
        // NoSuchFieldError that is swallowed. That slot then stays 0 instead of class setup
        // failing.
        try {
            map[PlaybackCommand2.PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlaybackCommand2.PLAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlaybackCommand2.RESTART_AFTER_RECONNECT_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlaybackCommand2.RESUME_WEBRTC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[PlaybackCommand2.START_LIVE_WEBRTC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$camera2$PlaybackCommand2 = map;
    }
}
