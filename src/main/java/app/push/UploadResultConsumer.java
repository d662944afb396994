/*
 * Handles the outcome of a token upload: mode 0 is the success consumer and any other mode is the
 * error consumer. Both record the outcome through DisposableBag.saveUploadResult, true on success
 * and false on failure, and then pass the response or the throwable to the optional listener.
 */
package app.push;

import android.content.Context;

import api.ApiResponse;

import io.reactivex.functions.Consumer;

import events.ActivityEventCallback;

import timber.log.Timber;

import app.util.PreferencesHolder;

import tokens.DisposableBag;

public final class UploadResultConsumer implements Consumer<Object> {
    public final PreferencesHolder callback;
    public final Context context;
    public final ActivityEventCallback listener;
    /**
     * Also sets the input type: mode 0 casts the value to ApiResponse and other modes cast it to
     * Throwable, so a mismatched value throws ClassCastException.
     */
    public final int mode;

    public UploadResultConsumer(DisposableBag disposableBag, PreferencesHolder preferencesHolder, Context context, ActivityEventCallback activityEventCallback, int mode) {
        this.mode = mode;
        this.callback = preferencesHolder;
        this.context = context;
        this.listener = activityEventCallback;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                ApiResponse apiResponse = (ApiResponse) obj;
                Timber.d("addFirebaseToken upload successful", new Object[0]);
                // The result is saved before the listener is called, and a null listener simply
                // skips the forward.
                DisposableBag.saveUploadResult(this.callback, true, this.context);
                ActivityEventCallback activityEventCallback = this.listener;
                if (activityEventCallback != null) {
                    activityEventCallback.onResult(apiResponse);
                    break;
                }
                break;
            default:
                Throwable th = (Throwable) obj;
                Timber.e(th, "addFirebaseToken upload failed", new Object[0]);
                DisposableBag.saveUploadResult(this.callback, false, this.context);
                ActivityEventCallback activityEventCallback2 = this.listener;
                if (activityEventCallback2 != null) {
                    activityEventCallback2.onResult(th);
                    break;
                }
                break;
        }
    }
}
