/*
 * Three modes, ACTIVE, CLOUD and LOCAL; StateSwitchMap indexes them by ordinals 0 to 2.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum ConnectionMode {
    ACTIVE,
    CLOUD,
    LOCAL;

    static {
        EnumEntriesKt.enumEntries(values());
    }

    ConnectionMode() {}
}
