/*
 * Orders the registration stages WAITING, CONNECTING and REGISTER; every call to getEntries
 * returns the same cached entry list.
 */
package app.wizard.flow;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum RegistrationStage {
    WAITING,
    CONNECTING,
    REGISTER;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
