/*
 * Maps GroupControlWay ordinals to case numbers. Only ACTION gets 1, so every other control way
 * reads 0 and lands in the default case of the switch that uses this table.
 */
package app.dashboard;

import org.cyberix.android.iotapi.entity.devicegroup.GroupControlWay;

public abstract class GroupControlWaySwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$devicegroup$GroupControlWay;

    static {
        int[] iArr = new int[GroupControlWay.values().length];
        try {
            iArr[GroupControlWay.ACTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$devicegroup$GroupControlWay = iArr;
    }
}
