/*
 * Enumerates stage events: an initial check, device ready or removed, timeout, and resuming an
 * active process.
 */
package app.wizard.flow;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum StageEvent {
    INITIAL_CHECK_REQUIRED,
    DEVICE_READY,
    DEVICE_REMOVED,
    TIMEOUT,
    RESUME_ACTIVE_PROCESS;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
