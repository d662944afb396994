/*
 * Builds two lookup tables that turn a RecordMode or a StorageMode constant into a small case
 * number, indexed by the constant's ordinal. Both arrays are filled once, when the class is first
 * loaded, and are only read after that.
 */
package app.camera.settings;

import app.camera2.RecordingMode;
import app.camera2.StorageType;

// Таблицы соответствия для switch по режиму записи и по месту хранения записей.
public abstract class ScheduleSwitchMaps {
    /**
     * Sized to RecordingMode.values().length, with OFF through UNKNOWN numbered 1 to 8 in the order
     * shown below. Any slot that no assignment reaches stays 0, so a switch that looks it up
     * matches no numbered case.
     */
    public static final int[] $SwitchMap$model$RecordMode;
    public static final int[] $SwitchMap$model$StorageMode;

    static {
        // Each store sits in its own try, so a constant that is absent from the enum at run time
        // raises NoSuchFieldError only for its own entry. That slot stays 0 while the others are
        // still filled.
        int[] recordModeMap = new int[RecordingMode.values().length];
        try {
            recordModeMap[RecordingMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordingMode.CONT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordingMode.CLOUD_CONT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordingMode.EVENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordingMode.CLOUD_EVENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordingMode.CONT_EVENT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordingMode.CLOUD_CONT_EVENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            recordModeMap[RecordingMode.UNKNOWN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$RecordMode = recordModeMap;
        // Same pattern for StorageMode: OFF gets 1, SD gets 2, CLOUD gets 3 and UNKNOWN gets 4.
        int[] storageModeMap = new int[StorageType.values().length];
        try {
            storageModeMap[StorageType.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storageModeMap[StorageType.SD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            storageModeMap[StorageType.CLOUD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            storageModeMap[StorageType.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$StorageMode = storageModeMap;
    }
}
