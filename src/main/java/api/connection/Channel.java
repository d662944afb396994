/*
 * Two channels, CLOUD and LOCAL, with an entries list that is built once and returned by
 * getEntries.
 */
package api.connection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Channel {
    CLOUD,
    LOCAL;

    /**
     * Built during class initialisation, so getEntries returns the same object on every call.
     */
    private static final EnumEntries<Channel> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Channel> getEntries() {
        return entries;
    }

    Channel() {}
}
