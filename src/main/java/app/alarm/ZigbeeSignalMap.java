/*
 * Builds, once at class load, a table from each EZigbeeSignal ordinal to case numbers 1, 2 and 3
 * for HIGH, MEDIUM and LOW. Any other constant keeps 0.
 */
package app.alarm;

import org.cyberix.android.app.smart_home.ui.activity.devices.ZigbeeValueUtils;

public abstract class ZigbeeSignalMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$ZigbeeValueUtils$EZigbeeSignal;

    static {
        int[] is = new int[ZigbeeValueUtils.EZigbeeSignal.values().length];
        // Per-constant try blocks keep one NoSuchFieldError from aborting the whole table.
        try {
            is[ZigbeeValueUtils.EZigbeeSignal.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ZigbeeValueUtils.EZigbeeSignal.MEDIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ZigbeeValueUtils.EZigbeeSignal.LOW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$ZigbeeValueUtils$EZigbeeSignal = is;
    }
}
