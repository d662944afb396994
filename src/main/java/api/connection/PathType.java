/*
 * Three path kinds: CLOUD, LAN and TUNNEL, with ordinals 0 to 2.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum PathType {
    CLOUD,
    LAN,
    TUNNEL;

    static {
        EnumEntriesKt.enumEntries(values());
    }
}
