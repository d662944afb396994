/*
 * Builds a table, indexed by SdCardState ordinal, that gives each state a case number from 1 to 7,
 * filled once at class load.
 */
package app.camera.settings;

import app.camera2.SdCardState;

// Таблица соответствия для switch по состоянию монтирования накопителя.
public abstract class MountStateSwitchMaps {
    public static final int[] $SwitchMap$model$SdCardState;

    static {
        // Each assignment is wrapped on its own, so a constant missing at run time leaves only its
        // own slot at 0. Unassigned slots also stay 0 and match no numbered case.
        int[] stateMap = new int[SdCardState.values().length];
        try {
            stateMap[SdCardState.UNMOUNTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[SdCardState.MOUNTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[SdCardState.REMOVED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[SdCardState.INITIALIZING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[SdCardState.ANY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[SdCardState.ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            stateMap[SdCardState.UNKNOWN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$SdCardState = stateMap;
    }
}
