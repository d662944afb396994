/*
 * Maps EventTypeGrouping ordinals to case numbers COARSE 1, DETAILED 2 and CLOUD_WITHOUT_SUBTYPES
 * 3, leaving any other constant at 0.
 */
package app.camera3;

import app.camera2.DetailLevel;

public abstract class RecordTypeSwitchMap {
    public static final int[] $SwitchMap$camera$EventTypeGrouping;

    static {
        // Each constant is set in its own try, so one missing constant does not stop the rest.
        int[] map = new int[DetailLevel.values().length];
        try {
            map[DetailLevel.COARSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DetailLevel.DETAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[DetailLevel.CLOUD_WITHOUT_SUBTYPES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$EventTypeGrouping = map;
    }
}
