/*
 * Observes a source with three callbacks (next item, error, completion) and can be disposed: RxJava's
 * LambdaObserver as the app builds it, with no subscription callback of its own.
 */
package observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

public final class ConsumerObserver<T> implements Observer<T>, Disposable {
    private final LambdaObserver<T> delegate;

    public ConsumerObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        this.delegate = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
    }

    @Override
    public void onSubscribe(Disposable d) {
        delegate.onSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        delegate.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        delegate.onError(e);
    }

    @Override
    public void onComplete() {
        delegate.onComplete();
    }

    @Override
    public void dispose() {
        delegate.dispose();
    }

    @Override
    public boolean isDisposed() {
        return delegate.isDisposed();
    }
}
