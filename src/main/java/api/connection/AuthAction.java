/*
 * Four auth actions; AuthModeSwitchMap gives cases only to the first two.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum AuthAction {
    AUTHORIZE_LOCAL,
    AUTHORIZE_REMOTE,
    ENABLE_REMOTE,
    RETRY;

    static {
        EnumEntriesKt.enumEntries(values());
    }
}
