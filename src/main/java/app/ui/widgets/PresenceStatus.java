/*
 * Four presence states, ONLINE through NOT_DISTURB, that carry no extra data.
 */
package app.ui.widgets;

public enum PresenceStatus {
    ONLINE,
    OFFLINE,
    AWAY,
    NOT_DISTURB;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
