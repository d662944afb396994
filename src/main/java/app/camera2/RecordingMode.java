/*
 * Recording modes, each with the raw key used for it, such as CONT_EVENT with "contAndEvent".
 * isCloud picks out the three CLOUD_ modes, and getEntries lists all eight in declaration order.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * A recording mode.
 *
 * @property wireKey the raw key for this mode.
 * @property isCloud whether this mode records to cloud storage.
 */
public enum RecordingMode {
    OFF("off"),
    CONT("cont"),
    EVENT("event"),
    CONT_EVENT("contAndEvent"),
    CLOUD_CONT("cloudCont"),
    CLOUD_EVENT("cloudEvent"),
    CLOUD_CONT_EVENT("cloudContAndEvent"),
    UNKNOWN("");

    /**
     * True only for CLOUD_CONT, CLOUD_EVENT and CLOUD_CONT_EVENT; OFF, UNKNOWN and the three local
     * modes give false.
     */
    public final boolean isCloud() {
        return this == CLOUD_CONT || this == CLOUD_EVENT || this == CLOUD_CONT_EVENT;
    }

    public final String getWireKey() {
        return this.wireKey;
    }

    public static final EnumEntries getEntries() {
        return ENTRIES;
    }

    private RecordingMode(String wireKey) {
        this.wireKey = wireKey;
    }

    private final String wireKey;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Companion holds one ChangeTypeLookup, created when the enum loads.
     */
    public static final ChangeTypeLookup Companion = ChangeTypeLookup.INSTANCE;

    public static final RecordingMode findByName(String name) {
        return Companion.findByName(name);
    }

    public static final RecordingMode findByDisplayName(String name) {
        return Companion.findByDisplayName(name);
    }
}
