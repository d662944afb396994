/*
 * Four network states; SessionStateParser.parse maps "sleep", "online" and "offline" to them, and
 * anything else to UNKNOWN.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum NetworkState {
    SLEEP,
    ONLINE,
    OFFLINE,
    UNKNOWN;
    public static final SessionStateParser Companion = new SessionStateParser();

    static {
        EnumEntriesKt.enumEntries(values());
    }
}
