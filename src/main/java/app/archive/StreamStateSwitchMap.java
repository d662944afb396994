/*
 * Builds three ordinal-to-case tables, one each for DownloadState, ArchiveQueryType and
 * StorageType. Each array is sized by values().length, so every ordinal indexes in range. Each
 * table is filled in a local variable before it is assigned to its field. Constants that are not
 * listed keep 0.
 */
package app.archive;

import app.camera2.ArchiveQueryType;
import app.camera2.DownloadState;
import app.camera2.StorageType;

// Ordinal lookup tables for switch statements over these enums.
public abstract class StreamStateSwitchMap {
    public static final int[] $SwitchMap$app$camera2$DownloadState;
    public static final int[] $SwitchMap$app$camera2$ArchiveQueryType;
    public static final int[] $SwitchMap$app$camera2$StorageType;

    static {
        // Case numbers follow listing order. For example, a switch on DONE reads
        // downloadStates[DONE.ordinal()] and gets 6. A caught NoSuchFieldError for one constant
        // leaves its slot 0 and lets the rest still be filled.
        int[] downloadStates = new int[DownloadState.values().length];
        try {
            downloadStates[DownloadState.PREPARING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[DownloadState.QUEUED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[DownloadState.DOWNLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[DownloadState.DEFERRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[DownloadState.IDLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[DownloadState.DONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[DownloadState.FAIL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            downloadStates[DownloadState.DEAD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$DownloadState = downloadStates;
        // RANGE maps to 1 and EVENT maps to 2.
        int[] queryTypes = new int[ArchiveQueryType.values().length];
        try {
            queryTypes[ArchiveQueryType.RANGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            queryTypes[ArchiveQueryType.EVENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$ArchiveQueryType = queryTypes;
        // This is the same StorageType mapping as in DeviceTypeSwitchMap: SD to 1 and EVI to 2.
        int[] storageTypes = new int[StorageType.values().length];
        try {
            storageTypes[StorageType.SD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storageTypes[StorageType.EVI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera2$StorageType = storageTypes;
    }
}
