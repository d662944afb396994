/*
 * The reasons a DeniedResult can carry; ENTRIES is built once from values().
 */
package account.auth;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum DenyReason {
    UNKNOWN_UID,
    NO_PACKAGES,
    MISSING_PERMISSION,
    SIGNATURE_MISMATCH,
    MULTIPLE_SIGNERS;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());
}
