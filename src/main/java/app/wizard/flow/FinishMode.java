/*
 * Two finish modes, NORMAL and FINAL, with their entries cached once at class load.
 */
package app.wizard.flow;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum FinishMode {
    NORMAL,
    FINAL;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
