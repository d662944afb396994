/*
 * Maps DeviceType ordinals to case numbers: AC 1, AC_SIMPLE 2, TV 3, TV_BOX 4, PROJECTOR 5, and
 * all others 0. The same types get different numbers in SetupTypeSwitchMap, so each table is valid
 * only with the switch written against it.
 */
package app.ir.wizard;

import app.model.DeviceType;

public abstract class AcDeviceSwitchMap {
    public static final int[] $SwitchMap$app$model$DeviceType;

    static {
        int[] iArr = new int[DeviceType.values().length];
        try {
            iArr[DeviceType.AC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.AC_SIMPLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.TV.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.TV_BOX.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.PROJECTOR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$DeviceType = iArr;
    }
}
