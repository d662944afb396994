/*
 * Builds two lookup tables that turn a RecordMode or a StorageMode constant into a small case
 * number, indexed by the constant's ordinal. Both arrays are filled once, when the class is first
 * loaded, and are only read after that.
 */
package app.camera.settings;

import model.RecordMode;
import model.StorageMode;

// Таблицы соответствия для switch по режиму записи и по месту хранения записей.
public abstract class ScheduleSwitchMaps {
    /**
     * Sized to RecordMode.values().length, with OFF through UNKNOWN numbered 1 to 8 in the order
     * shown below. Any slot that no assignment reaches stays 0, so a switch that looks it up
     * matches no numbered case.
     */
    public static final int[] $SwitchMap$model$RecordMode;
    public static final int[] $SwitchMap$model$StorageMode;

    static {
        // Each store sits in its own try, so a constant that is absent from the enum at run time
        // raises NoSuchFieldError only for its own entry. That slot stays 0 while the others are
        // still filled.
        int[] recordModeMap = new int[RecordMode.values().length];
        try {
            recordModeMap[RecordMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordMode.CONT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordMode.CLOUD_CONT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordMode.EVENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordMode.CLOUD_EVENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordMode.CONT_EVENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordMode.CLOUD_CONT_EVENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordMode.UNKNOWN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$RecordMode = recordModeMap;
        // Same pattern for StorageMode: OFF gets 1, SD gets 2, CLOUD gets 3 and UNKNOWN gets 4.
        int[] storageModeMap = new int[StorageMode.values().length];
        try {
            storageModeMap[StorageMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storageModeMap[StorageMode.SD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            storageModeMap[StorageMode.CLOUD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            storageModeMap[StorageMode.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$StorageMode = storageModeMap;
    }
}
