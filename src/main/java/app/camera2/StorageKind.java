/*
 * Two storage backends, SD and EVI, with entries built at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** A storage backend. */
public enum StorageKind {
    SD,
    EVI;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
