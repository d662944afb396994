/*
 * Error consumer that first calls the UiStateUpdater's onUpdate and then logs the throwable
 * through Logger3.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import logging.Logger3;
import io.reactivex.functions.Consumer;
import app.session.UiStateUpdater;

public final class ErrorLoggingCallback
implements Consumer<Object> {
    public final int kind;
    public final UiStateUpdater updater;

    public ErrorLoggingCallback(UiStateUpdater uiStateUpdater, int n) {
        this.kind = n;
        this.updater = uiStateUpdater;
    }

    @Override
    public final void accept(Object object) {
        // Kind 0, kind 1 and any other value run the same steps, so kind does not change behavior
        // here. The argument must be a Throwable for every kind.
        int n = this.kind;
        if (n != 0) {
            if (n != 1) {
                Throwable e = (Throwable)object;
                this.updater.onUpdate();
                Logger3.logError(e);
                return;
            }
            Throwable e = (Throwable)object;
            this.updater.onUpdate();
            Logger3.logError(e);
            return;
        }
        Throwable e = (Throwable)object;
        this.updater.onUpdate();
        Logger3.logError(e);
    }
}
