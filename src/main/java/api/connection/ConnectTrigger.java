/*
 * Six trigger constants; MasterSwitchMaps gives switch cases only to RECOVERY_TUNNEL, as 1, and to
 * SPLASH_COLD, as 2.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum ConnectTrigger {
    SPLASH_COLD,
    SPLASH_RESWITCH,
    SERVICE_AUTO,
    UI_ROOT,
    UI_MORE,
    RECOVERY_TUNNEL;
    static {
        EnumEntriesKt.enumEntries(values());
    }
}
