/*
 * Two layout versions, LEGACY and UNIFIED, with entries built once at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LayoutVersion {
    LEGACY, UNIFIED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
