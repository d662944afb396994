/*
 * Three theme modes, AUTO, DAY and NIGHT, with entries built at class load.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeMode {
    AUTO, DAY, NIGHT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
