/*
 * Seven SD card states ending with UNKNOWN. getEntries returns them as EnumEntries, and Companion
 * holds one ArchiveTypeLookup created when the enum loads.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** The SD card state a camera reports. */
public enum SdCardState {
    UNMOUNTED,
    MOUNTED,
    REMOVED,
    INITIALIZING,
    ANY,
    ERROR,
    UNKNOWN;

    public static final EnumEntries getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static final ArchiveTypeLookup Companion = ArchiveTypeLookup.INSTANCE;

    public static final SdCardState findByName(String name) {
        return Companion.findByName(name);
    }
}
