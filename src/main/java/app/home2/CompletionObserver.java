/*
 * Observer of a request whose answer only says whether it went through (the profile deletion of
 * ProfileDeleteClickListener, kind 0): a successful response runs onSuccess; a refused response or
 * a failed request runs onFailure. It is a Disposable, so the screen can drop it with its other
 * subscriptions.
 */
package app.home2;

import io.reactivex.observers.DisposableObserver;
import kotlin.jvm.functions.Function0;
import retrofit2.Response;
import timber.log.Timber;

public final class CompletionObserver extends DisposableObserver<Object> {
    public final int kind;
    public final Function0 onFailure;
    public final Function0 onSuccess;

    public CompletionObserver(int kind, Function0 onFailure, Function0 onSuccess) {
        this.kind = kind;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onNext(Object value) {
        if (value instanceof Response && !((Response) value).isSuccessful()) {
            Timber.w("request refused, code=%d", ((Response) value).code());
            onFailure.invoke();
            return;
        }
        onSuccess.invoke();
    }

    @Override
    public void onError(Throwable error) {
        Timber.e(error, "request failed");
        onFailure.invoke();
    }

    @Override
    public void onComplete() {
    }
}
