/*
 * Four storage places. getEntries exposes them as EnumEntries, and Companion holds one
 * RecordStorageFactory created when the enum loads.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Where a camera keeps its recordings. */
public enum StorageType {
    OFF,
    SD,
    CLOUD,
    UNKNOWN;

    public static final EnumEntries getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final RecordStorageFactory Companion = new RecordStorageFactory();

    public static final StorageType findByName(String name) {
        return Companion.findByName(name);
    }
}
