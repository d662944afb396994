/*
 * The three ownership kinds an account can have; ENTRIES is built once from values().
 */
package account.auth;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum AccountOwnership {
    THIS_APP,
    OWNED,
    SHARED_ACCOUNT;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());
}
