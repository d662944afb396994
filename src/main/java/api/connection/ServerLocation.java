/*
 * Two places a server can be: CLOUD or LOCAL, with ordinals 0 and 1.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum ServerLocation {
    CLOUD,
    LOCAL;

    static {
        EnumEntriesKt.enumEntries(values());
    }

    ServerLocation() {}
}
