/*
 * Three token outcomes, which MasterSwitchMaps gives cases 1 to 3.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum TokenStatus {
    NOT_FOUND,
    NO_CLOUD_NO_LOCAL_TOKEN,
    OTHER;

    static {
        EnumEntriesKt.enumEntries(values());
    }

    TokenStatus() {}
}
