/*
 * Where a service comes from: the Zigbee, Matter or Z-Wave service, or the cloud.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServiceSource {

    ZIGBEE_SERVICE,
    MATTER_SERVICE,
    ZWAVE_SERVICE,
    CLOUD;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
