/*
 * Maps EStatusCode ordinals to case numbers: NOT_READY to 1, ALARM to 2 and IN_PROCESS to 3. Every
 * other status code stays 0.
 */
package app.guard;

import org.cyberix.android.iotapi.entity.house.EStatusCode;

public abstract class HouseStatusSwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode;

    static {
        int[] ordinals = new int[EStatusCode.values().length];
        // Each entry has its own try, so one missing constant skips only its own slot.
        try {
            ordinals[EStatusCode.NOT_READY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.ALARM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.IN_PROCESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode = ordinals;
    }
}
