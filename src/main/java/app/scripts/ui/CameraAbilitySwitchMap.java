/*
 * Lookup table from an ECameraAbility ordinal to case numbers 1 to 3 for the record mode,
 * line-cross and perimeter abilities, while all other abilities stay 0. Each entry is guarded, so
 * a constant missing at run time leaves only its own slot empty.
 */
package app.scripts.ui;

import org.cyberix.android.iotapi.entity.camera.ECameraAbility;

public abstract class CameraAbilitySwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility = new int[ECameraAbility.values().length];

    static {
        try {
            $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility[ECameraAbility.CHANGE_RECORD_MODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility[ECameraAbility.CHANGE_LINECROSS_ON_OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility[ECameraAbility.CHANGE_PERIMETER_ON_OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
