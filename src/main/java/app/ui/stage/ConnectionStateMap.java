/*
 * Lookup table from StageEvent ordinals to switch case numbers: INITIAL_CHECK_REQUIRED 1,
 * DEVICE_READY 2, DEVICE_REMOVED 3, TIMEOUT 4, RESUME_ACTIVE_PROCESS 5.
 */
package app.ui.stage;

import app.wizard.flow.StageEvent;

public abstract class ConnectionStateMap {
    public static final int[] $SwitchMap$flow$StageEvent;

    static {
        // The array is sized to all StageEvent constants, so slots for other events stay 0. A
        // missing constant's NoSuchFieldError is caught, so the rest still load.
        int[] iArr = new int[StageEvent.values().length];
        try {
            iArr[StageEvent.INITIAL_CHECK_REQUIRED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[StageEvent.DEVICE_READY.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[StageEvent.DEVICE_REMOVED.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[StageEvent.TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[StageEvent.RESUME_ACTIVE_PROCESS.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$flow$StageEvent = iArr;
    }
}
