/*
 * Five connection states, from SUCCESS to OTHER, with a cached Kotlin entries list.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConnectionState {

    SUCCESS,
    CONNECTED,
    DISCONNECTED,
    FAILED,
    OTHER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
