/*
 * Lists the device properties from STATUS through BAUD_RATE, and getEntries returns the cached
 * Kotlin entries list built from values(), in order.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeviceProperty2 {

    STATUS,
    ACTIVITY,
    TYPE,
    MAC,
    IP,
    SERIAL,
    MANUFACTURER,
    SOFTWARE_VERSION,
    MODEL,
    SUBMODULE_VERSION,
    SUBMODULE_SDK_VERSION,
    PROTOCOL,
    BAUD_RATE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

}
