/*
 * Two transports, LAN and TUNNEL, which MasterSwitchMaps gives cases 1 and 2.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum Transport {
    LAN,
    TUNNEL;
    static {
        EnumEntriesKt.enumEntries(values());
    }
}
