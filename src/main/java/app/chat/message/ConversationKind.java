/*
 * Two conversation kinds, PRIVATE and GROUP. When the class loads, its constants are also gathered
 * into an EnumEntries list.
 */
package app.chat.message;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum ConversationKind {
    PRIVATE,
    GROUP;


    private static final EnumEntries ENTRIES;  // Declaration of the static final field

    static {
        // values() returns a new array on every call; this array is handed to
        // AppUtils.enumEntries.
        ConversationKind[] values = ConversationKind.values();
        ENTRIES = AppUtils.enumEntries(values); // Initialization of the static final field
    }

}
