/*
 * Stream quality levels, each holding the lowercase string that getWireValue returns, for example
 * "medium" for MEDIUM and "unknown" for UNKNOWN. Companion holds one QualityParser, and getEntries
 * exposes the entries list built once from values().
 */
package app.camera2;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum StreamQuality {
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high"),
    UNKNOWN("unknown");

    private static final EnumEntries entries = AppUtils.enumEntries(values());
    public static final QualityParser Companion = new QualityParser();
    private final String wireValue;

    private StreamQuality(String wireValue) {
        this.wireValue = wireValue;
    }

    public static final EnumEntries getEntries() {
        return StreamQuality.entries;
    }

    public static final StreamQuality parse(String value) {
        return Companion.parse(value);
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
