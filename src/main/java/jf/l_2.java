/*
 * Holds a disposable reference and runs a callback. Running it calls onComplete() on the stored
 * observer. The disposed check passes the held value to DisposableHelper.isDisposed, and dispose
 * passes this reference to DisposableHelper.dispose.
 */
package jf;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import java.util.concurrent.atomic.AtomicReference;

public final class l_2 extends AtomicReference<Disposable> implements Disposable, Runnable {

    private static final long serialVersionUID = 3167244060586201109L;

    public final CompletableObserver downstream;

    public l_2(CompletableObserver callback) {
        this.downstream = callback;
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final void run() {
        downstream.onComplete();
    }
}
