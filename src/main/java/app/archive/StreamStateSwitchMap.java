/*
 * Builds three ordinal-to-case tables, one each for PlayerState, TimelineMode and
 * StorageKind. Each array is sized by values().length, so every ordinal indexes in range. Each
 * table is filled in a local variable before it is assigned to its field. Constants that are not
 * listed keep 0.
 */
package app.archive;

import app.camera2.TimelineMode;
import app.camera2.PlayerState;
import app.camera2.StorageKind;

// Ordinal lookup tables for switch statements over these enums.
public abstract class StreamStateSwitchMap {
    public static final int[] $SwitchMap$app$camera2$DownloadState;
    public static final int[] $SwitchMap$app$camera2$ArchiveQueryType;
    public static final int[] $SwitchMap$app$camera2$StorageType;

    static {
        // Case numbers follow listing order. For example, a switch on DONE reads
        // downloadStates[DONE.ordinal()] and gets 6. A caught NoSuchFieldError for one constant
        // leaves its slot 0 and lets the rest still be filled.
        int[] downloadStates = new int[PlayerState.values().length];
        try {
            downloadStates[PlayerState.PREPARING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[PlayerState.QUEUED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[PlayerState.DOWNLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[PlayerState.DEFERRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[PlayerState.IDLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[PlayerState.DONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[PlayerState.FAIL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[PlayerState.DEAD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$DownloadState = downloadStates;
        // RANGE maps to 1 and EVENT maps to 2.
        int[] queryTypes = new int[TimelineMode.values().length];
        try {
            queryTypes[TimelineMode.RANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypes[TimelineMode.EVENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$ArchiveQueryType = queryTypes;
        // This is the same StorageKind mapping as in DeviceTypeSwitchMap: SD to 1 and EVI to 2.
        int[] storageTypes = new int[StorageKind.values().length];
        try {
            storageTypes[StorageKind.SD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storageTypes[StorageKind.EVI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$StorageType = storageTypes;
    }
}
