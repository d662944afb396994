/*
 * Enumerates the events a process can report: four error kinds, then start, progress, ready,
 * success, a device-class request and UNKNOWN.
 */
package app.wizard.flow;

import app.serialization.EnumEntries;
import app.common.snackbar.AppUtils;

public enum ProcessEvent {
    ERROR_INTERVIEW,
    ERROR_INTERVIEW_NOT_STARTED,
    ERROR,
    ERROR_TIMEOUT,
    START,
    PROGRESS,
    READY,
    SUCCESS,
    REQUEST_DEVICE_CLASS,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
