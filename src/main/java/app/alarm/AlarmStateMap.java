/*
 * Builds, once at class load, a table mapping each AlarmStateResolver.AlarmState ordinal to a case
 * number, from 1 for HARDWARE_ERROR through 5 for NORMAL. Constants not listed keep 0.
 */
package app.alarm;

import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmStateResolver;

public abstract class AlarmStateMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$AlarmStateResolver$AlarmState;

    static {
        int[] is = new int[AlarmStateResolver.AlarmState.values().length];
        // For example, if MUTED had ordinal 0, slot 0 would receive 2. A NoSuchFieldError for one
        // constant is caught, so the rest still fill.
        try {
            is[AlarmStateResolver.AlarmState.HARDWARE_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[AlarmStateResolver.AlarmState.MUTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[AlarmStateResolver.AlarmState.ALARM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[AlarmStateResolver.AlarmState.TEST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[AlarmStateResolver.AlarmState.NORMAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$AlarmStateResolver$AlarmState = is;
    }
}
