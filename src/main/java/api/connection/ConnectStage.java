/*
 * Stages from IDLE to SWITCHED or FAILED; MasterSwitchMaps gives cases only to DISCOVERING and
 * RESOLVING_LOCAL_CENTER.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum ConnectStage {
    IDLE,
    RESOLVING_HOUSE,
    RESOLVING_TARGET,
    DISCOVERING,
    RESOLVING_LOCAL_CENTER,
    TUNNEL_WAKE,
    SWITCHING_CONTEXT,
    SWITCHED,
    FAILED;

    static {
        EnumEntriesKt.enumEntries(values());
    }

    ConnectStage() {}
}
