/*
 * Bitrate levels, each carrying a numeric string from "4" for VERY_HIGH down to "0" for VERY_LOW,
 * so ordinal and wire value run in opposite directions. getEntries exposes the entries list built
 * once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum BitrateLevel {
    VERY_HIGH("4"),
    HIGH("3"),
    AVERAGE("2"),
    LOW("1"),
    VERY_LOW("0");

    private static final EnumEntries entries = AppUtils.enumEntries(values());
    private final String wireValue;

    private BitrateLevel(String wireValue) {
        this.wireValue = wireValue;
    }

    public static final EnumEntries getEntries() {
        return BitrateLevel.entries;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
