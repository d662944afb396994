/*
 * Reports the outcome of a local-center reboot request to an ArchiveSelector callback. Action 0
 * receives the response: a successful one calls onSuccess, and any other is logged with its status
 * code and calls onFailure. Any other action receives a throwable from the request, logs it and
 * calls onFailure. A failed response and a failed call therefore end in the same failure callback.
 */
package app.home2;

import g1.ArchiveSelector;
import io.reactivex.functions.Consumer;
import logging.Logger3;
import retrofit2.Response;

public final class RebootLocalCenterObserver implements Consumer {

    public final int action;
    public final ArchiveSelector callback;

    public RebootLocalCenterObserver(ArchiveSelector archiveSelector, int action) {
        this.action = action;
        this.callback = archiveSelector;
    }

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 0: {
                Response apiResponse = (Response) obj;
                boolean h = apiResponse.raw().isSuccessful();
                ArchiveSelector callback = this.callback;
                if (h) {
                    Logger3.INSTANCE.debug("rebootLocalCenter SL OK", new Object[0]);
                    callback.onSuccess();
                } else {
                    Logger3.INSTANCE.error("rebootLocalCenter SL error: %s", apiResponse.raw().code());
                    callback.onFailure();
                }
                return;
            }
            default: {
                Throwable th = (Throwable) obj;
                Logger3.INSTANCE.exception(th, "rebootLocalCenter SL error", new Object[0]);
                callback.onFailure();
                return;
            }
        }
    }
}
