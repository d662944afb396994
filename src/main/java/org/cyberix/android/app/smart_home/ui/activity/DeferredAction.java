/*
 * Kotlin no-argument callback whose mode picks one of eight actions on an untyped payload. Those
 * actions reset house state, dismiss a snackbar, resume scanning, log out from the PIN screen, run
 * a start-up runnable, send an empty start-up event, continue a WebView past an SSL error, or run
 * an OverlayRunnable. The payload must have the type its mode casts to, or invoke throws
 * ClassCastException. Every branch returns Unit, so callers get no result.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;
import android.webkit.SslErrorHandler;

import logging.Logger2;
import logging.Logger3;
import overlay.OverlayRunnable;
import messages.PopupSnackbar;
import app.ui.widgets.StartupCallbackHandler;

public final class DeferredAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int mode;
    public final Object payload;

    public DeferredAction(int i, Object obj) {
        this.mode = i;
        this.payload = obj;
    }

    @Override
    public final kotlin.Unit invoke() {
        // The mode and payload type are fixed by whoever constructs the action. For example,
        // AttachRunnable passes mode 7 with an OverlayRunnable, which reaches the default branch.
        switch (mode) {
            case 0:
                SmartHomeBaseActivity baseActivity = (SmartHomeBaseActivity) payload;
                baseActivity.getHouseViewModel().resetHouseState();
                return kotlin.Unit.INSTANCE;
            case 1:
                ((PopupSnackbar) payload).dismiss();
                return kotlin.Unit.INSTANCE;
            case 2:
                ((CaptureActivity) payload).isScanPaused = false;
                return kotlin.Unit.INSTANCE;
            case 3:
                PinCodeActivity activity = (PinCodeActivity) payload;
                int i2 = PinCodeActivity.DEFAULT_RESULT;
                Logger2 logger = Logger3.log;
                logger.info("onLogout", new Object[0]);
                // The flag is set and the spinner shown before logout starts, so the screen shows
                // progress while all account data is removed.
                activity.isDialogShowing = true;
                activity.logoutSpinner.setVisibility(View.VISIBLE);
                logger.info("deleteFirebaseToken");
                app.home2.AccountLogout.logoutAccountWithAllData(activity);
                return kotlin.Unit.INSTANCE;
            case 4:
                StartAppFlagRunnable runnable = (StartAppFlagRunnable) payload;
                int i3 = StartAppActivity.DEFAULT_FLAGS;
                runnable.run();
                return kotlin.Unit.INSTANCE;
            case 5:
                StartupCallbackHandler callbackHandler = (StartupCallbackHandler) payload;
                int i4 = StartAppActivity.DEFAULT_FLAGS;
                // The start-up callback is fired with an empty string as its event value.
                callbackHandler.onEvent("");
                return kotlin.Unit.INSTANCE;
            case 6:
                SslErrorHandler handler = (SslErrorHandler) payload;
                int i5 = WebViewActivity.DEFAULT_MODE;
                handler.proceed();
                return kotlin.Unit.INSTANCE;
            default:
                ((OverlayRunnable) payload).run();
                return kotlin.Unit.INSTANCE;
        }
    }
}
