/*
 * Maps EStatusCode ordinals to case numbers 1 to 7 in the order OK, ALARM, ERROR, NOT_READY, INIT,
 * EXCLUDE, IN_PROCESS. Any other code keeps 0.
 */
package app.dashboard;

import org.cyberix.android.iotapi.entity.house.EStatusCode;

public abstract class StatusCodeSwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode;

    static {
        int[] iArr = new int[EStatusCode.values().length];
        // Each write is guarded, so an EStatusCode constant absent at run time leaves its slot at
        // 0 instead of failing class initialization.
        try {
            iArr[EStatusCode.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[EStatusCode.ALARM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[EStatusCode.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[EStatusCode.NOT_READY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[EStatusCode.INIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[EStatusCode.EXCLUDE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[EStatusCode.IN_PROCESS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode = iArr;
    }
}
