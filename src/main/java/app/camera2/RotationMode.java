/*
 * Rotation choices, each carrying the string returned by getWireValue; for TWO_WAY that string is
 * "2way".
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RotationMode {
    CONTACT("contact"),
    CW("cw"),
    CCW("ccw"),
    TWO_WAY("2way");
    /**
     * Built once from values(), so getEntries always returns this same object.
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String wireValue;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    RotationMode(String str) {
        this.wireValue = str;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
