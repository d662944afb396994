/*
 * Maps StreamProtocol ordinals to case numbers RTMP 1, HLS 2 and PROGRESSIVE 3; any other constant
 * keeps 0.
 */
package app.camera3;

import app.camera2.StreamProtocol;

public abstract class StreamTypeSwitchMap {
    public static final int[] $SwitchMap$camera$StreamProtocol;

    static {
        // Same enum as StreamProtocolSwitchMap, but RTMP comes first, so each case number means a
        // different protocol in each table.
        int[] map = new int[StreamProtocol.values().length];
        try {
            map[StreamProtocol.RTMP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[StreamProtocol.HLS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[StreamProtocol.PROGRESSIVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$StreamProtocol = map;
    }
}
