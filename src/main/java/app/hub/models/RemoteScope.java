/*
 * Two remote scopes, IR_REMOTE_ON_CENTER and GENERAL, in that ordinal order.
 */
package app.hub.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteScope {

    IR_REMOTE_ON_CENTER,
    GENERAL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

}
