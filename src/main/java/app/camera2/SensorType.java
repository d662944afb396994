/*
 * Sensor types, each paired with the raw string used for it, such as TWO_WAY with "2way".
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * A sensor type.
 *
 * @property wireValue the raw string for this type.
 */
public enum SensorType {
    CONTACT("contact"),
    INSIDE("inside"),
    OUTSIDE("outside"),
    TWO_WAY("2way");

    /**
     * Returns the constants as EnumEntries, built once from values() when the enum loads, in
     * declaration order.
     */
    public static final EnumEntries getEntries() {
        return ENTRIES;
    }

    private SensorType(String wireValue) {
        this.wireValue = wireValue;
    }

    public final String getWireValue() {
        return this.wireValue;
    }

    private final String wireValue;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
