/*
 * Two push providers; the entries view is built once from values(), and getEntries always returns
 * that same object.
 */
package push.commands;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum PushProvider {
    FIREBASE,
    HUAWEI;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
