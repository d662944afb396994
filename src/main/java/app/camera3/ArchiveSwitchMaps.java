/*
 * Builds three ordinal-to-case tables at class load, for cursor error types, playback commands and
 * archive start modes. Each table numbers its listed constants from 1, in the order written.
 */
package app.camera3;

import app.camera2.PlayPauseCommand;
import app.camera2.StartPoint;

public abstract class ArchiveSwitchMaps {
    /**
     * GET_EVENT_ERROR maps to 1 and GET_CURSOR_BY_EMPTY_ARCHIVE to 2.
     */
    public static final int[] $SwitchMap$io$CursorErrorType;
    /**
     * PAUSE 1, PLAY 2, RESTART_AFTER_RECONNECT_PAUSE 3, RESUME_WEBRTC 4, START_LIVE_WEBRTC 5. Any
     * other command stays 0.
     */
    public static final int[] $SwitchMap$camera$PlaybackCommand;
    /**
     * FROM_LINK 1, FROM_START_TIME 2, NONE 3.
     */
    public static final int[] $SwitchMap$camera$ArchiveStartMode;

    static {
        // Each array has one slot per constant present at run time. A constant that is not listed,
        // or is absent from the enum, leaves 0 and matches no case.
        int[] errorMap = new int[CursorErrorType.values().length];
        try {
            errorMap[CursorErrorType.GET_EVENT_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorMap[CursorErrorType.GET_CURSOR_BY_EMPTY_ARCHIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$CursorErrorType = errorMap;
        int[] commandMap = new int[PlayPauseCommand.values().length];
        try {
            commandMap[PlayPauseCommand.PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            commandMap[PlayPauseCommand.PLAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            commandMap[PlayPauseCommand.RESTART_AFTER_RECONNECT_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            commandMap[PlayPauseCommand.RESUME_WEBRTC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            commandMap[PlayPauseCommand.START_LIVE_WEBRTC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$PlaybackCommand = commandMap;
        int[] startModeMap = new int[StartPoint.values().length];
        try {
            startModeMap[StartPoint.FROM_LINK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            startModeMap[StartPoint.FROM_START_TIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            startModeMap[StartPoint.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$ArchiveStartMode = startModeMap;
    }
}
