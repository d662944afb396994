/*
 * Three route policies: CLOUD_ONLY, LOCAL_ONLY and CLOUD_AND_LOCAL.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum RoutePolicy {
    CLOUD_ONLY,
    LOCAL_ONLY,
    CLOUD_AND_LOCAL;
    static {
        EnumEntriesKt.enumEntries(values());
    }
}
