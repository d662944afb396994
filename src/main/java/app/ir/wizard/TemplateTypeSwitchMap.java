/*
 * Maps DeviceType ordinals to case numbers 1 to 8: AC, TV, STB, FAN, HEATER, SOUNDBAR, CHANDELIER,
 * AUDIO_SYSTEM. Types outside this list, such as AC_SIMPLE or PROJECTOR, keep 0 and reach the
 * default case. A constant that is absent at run time is skipped rather than failing class
 * initialization.
 */
package app.ir.wizard;

import app.model.DeviceType;

public abstract class TemplateTypeSwitchMap {
    public static final int[] $SwitchMap$app$model$DeviceType;

    static {
        int[] iArr = new int[DeviceType.values().length];
        try {
            iArr[DeviceType.AC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.TV.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.STB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.FAN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.HEATER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.SOUNDBAR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.CHANDELIER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.AUDIO_SYSTEM.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$DeviceType = iArr;
    }
}
