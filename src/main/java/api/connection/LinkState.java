/*
 * Three link states, UP, DOWN and UNKNOWN; the Companion field holds a TunnelDirectionParser.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum LinkState {
    UP,
    DOWN,
    UNKNOWN;

    public static final TunnelDirectionParser Companion = TunnelDirectionParser.INSTANCE;

    static {
        EnumEntriesKt.enumEntries(values());
    }
}
