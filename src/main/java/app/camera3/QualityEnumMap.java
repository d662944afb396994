/*
 * Builds a table from each QualityLevel ordinal to a fixed case number: LOW 1, MEDIUM 2, HIGH 3,
 * UNKNOWN 4.
 */
package app.camera3;

import app.camera2.StreamQuality;

public abstract class QualityEnumMap {
    public static final int[] $SwitchMap$camera$QualityLevel;

    static {
        // Sized by the run-time constant count, so slots for constants not listed stay 0 and match
        // no case.
        int[] map = new int[StreamQuality.values().length];
        // Each lookup has its own try, so a constant absent at run time leaves only its own slot 0
        // and class initialization still succeeds.
        try {
            map[StreamQuality.LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[StreamQuality.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[StreamQuality.HIGH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[StreamQuality.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$camera$QualityLevel = map;
    }
}
