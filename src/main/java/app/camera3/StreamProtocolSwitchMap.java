/*
 * Maps StreamProtocol ordinals to case numbers HLS 1, PROGRESSIVE 2 and RTMP 3; any other constant
 * keeps 0.
 */
package app.camera3;

import app.camera2.StreamProtocol;

public abstract class StreamProtocolSwitchMap {
    public static final int[] $SwitchMap$camera$StreamProtocol;

    static {
        // The order differs from StreamTypeSwitchMap, so the two tables cannot be used in place of
        // each other.
        int[] map = new int[StreamProtocol.values().length];
        try {
            map[StreamProtocol.HLS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[StreamProtocol.PROGRESSIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[StreamProtocol.RTMP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$StreamProtocol = map;
    }
}
