/*
 * Logging-only observer for several device and script requests, with type selecting the request.
 * Type 0 is cancelling a removal, 1 a single-device update, 2 a multi-device update and 3 a QR
 * code post. Type 4 is a device reset, and any other value a script run. No state is changed: each
 * callback only writes a log entry worded for that request and outcome. Types 4 and above log
 * nothing on completion.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import logging.Logger3;
import retrofit2.Response;
import app.rx.observers.AbstractDisposableObserver;

public final class RemoveDeviceObserver extends AbstractDisposableObserver {
    /**
     * Fixed at construction; every value above 4 shares the default branches.
     */
    public final int type;

    public RemoveDeviceObserver(int type) {
        this.type = type;
    }

    private final void doNothing() {}

    private final void doNothingElse() {}

    @Override
    public final void onComplete() {
        switch (type) {
            case 0:
                {
                    Object[] args = new Object[0];
                    Logger3.logger.info("cancelRemoveDevice onCompleted", args);
                    return;
                }
            case 1:
                {
                    Object[] args = new Object[0];
                    Logger3.logger.debug("postUpdateSingleDevice onCompleted", args);
                    return;
                }
            case 2:
                {
                    Object[] args = new Object[0];
                    Logger3.logger.debug("postUpdateMultipleDevice onCompleted", args);
                    return;
                }
            case 3:
                {
                    Object[] args = new Object[0];
                    Logger3.logger.debug("postQrCode onCompleted", args);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onNext(Object o) {
        switch (type) {
            case 0:
                {
                    // The response is cast but not used, so a non-Response emission fails with
                    // ClassCastException before anything is logged.
                    Response response = (Response) o;
                    Object[] args = new Object[0];
                    Logger3.logger.info("cancelRemoveDevice OK", args);
                    return;
                }
            case 1:
                {
                    // Types 1 to 3 log the status message of the raw response at debug level.
                    Object[] args = {((Response) o).raw().message()};
                    Logger3.logger.debug("postUpdateSingleDevice OK, %s", args);
                    return;
                }
            case 2:
                {
                    Object[] args = {((Response) o).raw().message()};
                    Logger3.logger.debug("postUpdateMultipleDevice OK, %s", args);
                    return;
                }
            case 3:
                {
                    Object[] args = {((Response) o).raw().message()};
                    Logger3.logger.debug("postQrCode OK, %s", args);
                    return;
                }
            case 4:
                {
                    // As in type 0, the cast checks only the emission's class; the response is not
                    // inspected.
                    Response response = (Response) o;
                    Object[] args = new Object[0];
                    Logger3.logger.info("resetDevice OK", args);
                    return;
                }
            default:
                {
                    // The default branch does not cast, so a script run accepts any emission type.
                    Object[] args = new Object[0];
                    Logger3.logger.info("runScript success", args);
                    return;
                }
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (type) {
            case 0:
                {
                    // Failures to cancel a removal log at warn level with only the message, no
                    // stack trace.
                    Object[] args = {e.getMessage()};
                    Logger3.logger.warn("cancelRemoveDevice %s", args);
                    return;
                }
            case 1:
                {
                    Object[] args = new Object[0];
                    Logger3.logger.errorWithCause(e, "postUpdateSingleDevice onError", args);
                    return;
                }
            case 2:
                {
                    Object[] args = new Object[0];
                    Logger3.logger.errorWithCause(e, "postUpdateMultipleDevice onError", args);
                    return;
                }
            case 3:
                {
                    // The stack trace goes to standard error, and the log line that follows
                    // carries no cause.
                    e.printStackTrace();
                    Object[] args = new Object[0];
                    Logger3.logger.error("postQrCode onError", args);
                    return;
                }
            case 4:
                {
                    // Reset failures log the message first, then print the stack trace to standard
                    // error.
                    Object[] args = {e.getMessage()};
                    Logger3.logger.error("resetDevice %s", args);
                    e.printStackTrace();
                    return;
                }
            default:
                {
                    // Logs the error's cause rather than the error itself; when the error has no
                    // cause, the error itself is logged.
                    Throwable cause = e.getCause();
                    Object[] args = new Object[0];
                    Logger3.logger.errorWithCause(cause != null ? cause : e, "onError", args);
                    return;
                }
        }
    }
}
