/*
 * Lists thirteen authentication flows. At class load the private entries list is built from
 * values(), which returns the constants in declaration order.
 */
package app.auth3;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum AuthFlow {
    PASSWORD_SIGN_IN,
    EXTERNAL_SIGN_IN,
    ONE_TIME_CODE_REQUEST,
    ONE_TIME_CODE_CONFIRM,
    ACCOUNT_CREATE,
    PASSWORD_RECOVERY,
    PASSWORD_CHANGE,
    REGISTRATION_CONFIRM,
    ACCOUNT_DELETE_CONFIRM,
    LOCAL_CENTER_REGISTRATION,
    EMAIL_BINDING_START,
    EMAIL_MERGE_START,
    EMAIL_BINDING_CONFIRM;

    private static final EnumEntries entries = AppUtils.enumEntries(values());
}
