/*
 * Handles the outcome of a push token upload, chosen by mode. Mode 0 treats the value as a
 * successful ApiResponse, and any other mode treats it as a failure Throwable. Either path logs,
 * records the uploaded flag through DisposableBag.setTokenUploaded, then hands the value to an
 * optional listener.
 */
package app.push;

import android.content.Context;

import app.rx.ResultConsumer;
import app.util.PreferencesHolder;
import app.events.ActivityEventCallback;
import http.ApiResponse;
import logging.Logger;
import messaging.DisposableBag;

public final class PushTokenUploadCallback implements ResultConsumer {
    public final int mode;
    public final PreferencesHolder session;
    public final Context context;
    public final ActivityEventCallback callback;

    public PushTokenUploadCallback(DisposableBag tokenStore, PreferencesHolder session, Context context, ActivityEventCallback listener, int mode) {
        this.mode = mode;
        this.session = session;
        this.context = context;
        this.callback = listener;
    }

    @Override
    public final void accept(Object obj) {
        // The mode fixes the expected type of obj. Passing a Throwable in mode 0, or anything else
        // in other modes, fails the cast with ClassCastException.
        switch (this.mode) {
            case 0:
                ApiResponse response = (ApiResponse) obj;
                Object[] arrayOfObjects = new Object[0];
                Logger.instance.debug("Push token upload successful", arrayOfObjects);
                DisposableBag.setTokenUploaded(this.session, true, this.context);
                ActivityEventCallback listener = this.callback;
                // The listener may be null; then the outcome is only logged and stored.
                if (listener != null) {
                    listener.onEvent(response);
                    return;
                }
                return;
            default:
                Throwable error = (Throwable) obj;
                Object[] arrayOfObjects3 = new Object[0];
                Logger.instance.error(error, "Push token upload failed", arrayOfObjects3);
                DisposableBag.setTokenUploaded(this.session, false, this.context);
                ActivityEventCallback listener3 = this.callback;
                if (listener3 != null) {
                    listener3.onEvent(error);
                    return;
                }
                return;
        }
    }
}
