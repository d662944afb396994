/*
 * Maps DeviceType ordinals to case numbers 1 to 5 for TV, AC_SIMPLE, AC, TV_BOX and PROJECTOR. Any
 * other type keeps 0 and reaches the default case.
 */
package app.ir.wizard;

import app.model.DeviceType;

public abstract class SetupTypeSwitchMap {
    public static final int[] $SwitchMap$app$model$DeviceType;

    static {
        int[] iArr = new int[DeviceType.values().length];
        // A constant that is absent at run time is skipped, leaving its slot at 0, rather than
        // failing class initialization.
        try {
            iArr[DeviceType.TV.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.AC_SIMPLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[DeviceType.AC.ordinal()] = 3;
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
