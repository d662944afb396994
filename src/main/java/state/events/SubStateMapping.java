/*
 * Lookup from ESubState ordinal to case number: DEVICE_UPDATING is 1, DEVICE_CONFIGURING is 2, and
 * any other constant stays 0.
 */
package state.events;

import org.cyberix.android.iotapi.net.messages.ESubState;

public abstract class SubStateMapping {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$net$messages$ESubState;

    static {
        int[] is = new int[ESubState.values().length];
        // A NoSuchFieldError for an absent constant is swallowed, skipping only that entry.
        try {
            is[ESubState.DEVICE_UPDATING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ESubState.DEVICE_CONFIGURING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$net$messages$ESubState = is;
    }
}
