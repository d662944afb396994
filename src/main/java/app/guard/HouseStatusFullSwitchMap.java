/*
 * Maps EStatusCode ordinals to case numbers 1 to 7 in the order OK, ALARM, ERROR, NOT_READY,
 * IN_PROCESS, INIT, EXCLUDE. Any other constant stays 0. The numbering differs from
 * HouseStatusSwitchMap, where NOT_READY is 1, so the two arrays are not interchangeable.
 */
package app.guard;

import org.cyberix.android.iotapi.entity.house.EStatusCode;

public abstract class HouseStatusFullSwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode;

    static {
        int[] ordinals = new int[EStatusCode.values().length];
        // Each constant is looked up in its own try. A constant absent at runtime leaves only its
        // slot at 0, and the others still load.
        try {
            ordinals[EStatusCode.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.ALARM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.NOT_READY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.IN_PROCESS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.INIT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[EStatusCode.EXCLUDE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode = ordinals;
    }
}
