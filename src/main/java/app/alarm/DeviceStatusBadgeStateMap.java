/*
 * Builds, once at class load, a table from each DeviceStatusBadgeState ordinal to a case number
 * from 1 to 5 in the listed order. Ordinals of any other constants keep the default 0.
 */
package app.alarm;

import org.cyberix.android.app.smart_home.ui.activity.devices.card.DeviceStatusBadgeState;

public abstract class DeviceStatusBadgeStateMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$card$DeviceStatusBadgeState;

    static {
        int[] is = new int[DeviceStatusBadgeState.values().length];
        // Each store sits in its own try, so a constant absent at run time, raising
        // NoSuchFieldError, skips only its own entry.
        try {
            is[DeviceStatusBadgeState.REMOVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceStatusBadgeState.OFFLINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceStatusBadgeState.INITIALIZING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceStatusBadgeState.UPDATING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[DeviceStatusBadgeState.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$devices$card$DeviceStatusBadgeState = is;
    }
}
