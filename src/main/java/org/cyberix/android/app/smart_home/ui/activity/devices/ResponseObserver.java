/*
 * Follows a request whose answer only needs to be told apart, picked by kind: kind 3 is the DSK
 * sent to a Z-Wave controller; a failed status or error is logged, and the controller goes on with
 * the inclusion by itself.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;
import timber.log.Timber;

public final class ResponseObserver implements Observer<Object> {
    private final int kind;

    public ResponseObserver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
        if (value instanceof Response && !((Response<?>) value).isSuccessful()) {
            Timber.w("request %d answered %d", kind, ((Response<?>) value).code());
        } else {
            Timber.d("request %d done", kind);
        }
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e, "request %d failed", kind);
    }

    @Override
    public void onComplete() {
    }
}
