/*
 * Holds two ordinal-to-case tables. EDeviceClassType maps LIGHT to 1, LIGHT_STRIP to 2 and UNKNOWN
 * to 3; LightColorKind maps RGB to 1 and TEMPERATURE to 2. Any other constant reads 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public abstract class DeviceClassSwitchMap {

    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$script$EDeviceClassType;

    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$scripts$LightColorKind;

    static {
        // The table is filled in a local array and assigned to the static field only once
        // complete, and colorMap below is handled the same way.
        int[] classMap = new int[EDeviceClassType.values().length];
        try {
            classMap[EDeviceClassType.LIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            classMap[EDeviceClassType.LIGHT_STRIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            classMap[EDeviceClassType.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$script$EDeviceClassType = classMap;
        int[] colorMap = new int[LightColorKind.values().length];
        // The try around each slot keeps a constant missing at run time from stopping the rest;
        // that constant's entry stays 0.
        try {
            colorMap[LightColorKind.RGB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            colorMap[LightColorKind.TEMPERATURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$scripts$LightColorKind = colorMap;
    }
}
