/*
 * Five hub protocols, from ZIGBEE to HUB_IR, with a cached Kotlin entries list.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HubProtocol {

    ZIGBEE,
    ZWAVE,
    MQTT,
    MATTER,
    HUB_IR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
