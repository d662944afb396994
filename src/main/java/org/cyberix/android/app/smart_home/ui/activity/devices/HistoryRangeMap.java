/*
 * Lookup table from HistoryRangePreset ordinals to case numbers: DAY is 1, WEEK is 2, MONTH is 3,
 * and any other preset is 0. Each entry is set in its own try block, so a preset missing at
 * runtime only leaves its own slot at 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public abstract class HistoryRangeMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$HistoryRangePreset;

    static {
        int[] map = new int[HistoryRangePreset.values().length];
        try {
            map[HistoryRangePreset.DAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[HistoryRangePreset.WEEK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[HistoryRangePreset.MONTH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$HistoryRangePreset = map;
    }
}
