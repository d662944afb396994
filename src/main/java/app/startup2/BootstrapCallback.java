/*
 * Terminal callback for the StartupBootstrap push-token send. Mode 0 handles the ApiResponse on
 * success, and any other mode handles the failure Throwable. Both paths log under the
 * StartupBootstrap tag, dispose the shared DisposableBag and call StartupBootstrap.finishChain, so
 * the chain ends the same way whatever the result.
 */
package app.startup2;

import api.ApiResponse;

import logging.Logger2;
import logging.Logger3;

import disposables.DisposableBag;

import callbacks.ActivityEventCallback;

public final class BootstrapCallback implements ActivityEventCallback {

    public final int mode;
    public final DisposableBag bag;

    public BootstrapCallback(DisposableBag disposableBag, int mode) {
        this.mode = mode;
        this.bag = disposableBag;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                // The cast only checks the type; the response is not otherwise read.
                ApiResponse apiResponse = (ApiResponse) obj;
                Logger2 logger2 = Logger3.logger;
                logger2.tag("StartupBootstrap");
                logger2.info("push token sent, chain done");
                this.bag.dispose();
                StartupBootstrap.finishChain();
                return;
            default:
                Throwable th = (Throwable) obj;
                Logger2 errorLogger = Logger3.logger;
                errorLogger.tag("StartupBootstrap");
                errorLogger.error(th, "push token send failed, chain done");
                this.bag.dispose();
                StartupBootstrap.finishChain();
                return;
        }
    }
}
