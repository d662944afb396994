/*
 * Two routes, CLOUD and LOCAL; both switch tables for Route give them cases 1 and 2.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum Route {
    CLOUD,
    LOCAL;
    static {
        EnumEntriesKt.enumEntries(values());
    }
}
