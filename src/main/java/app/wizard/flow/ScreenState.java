/*
 * Names the screens an adding flow moves through; AddingProcessState.isAdding tests for ADDING.
 */
package app.wizard.flow;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum ScreenState {
    ADDING,
    COMPLETING,
    FAILED;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
