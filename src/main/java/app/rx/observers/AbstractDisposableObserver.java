/*
 * Base observer that keeps its upstream disposable in an atomic reference, so disposing and
 * checking the disposed state can happen from any thread; onSubscribe stores the upstream through
 * EndConsumerHelper.setOnce (then onStart runs), and dispose makes isDisposed true by leaving the DISPOSED marker in
 * that reference.
 */
package app.rx.observers;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class AbstractDisposableObserver implements Observer, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override // app.disposable.Disposable
    public final boolean isDisposed() {
        return this.upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override // app.disposable.Disposable
    public final void dispose() {
        DisposableHelper.dispose(this.upstream);
    }

    @Override // observable.ClockEvent
    public final void onSubscribe(Disposable disposable) {
        AtomicReference<Disposable> atomicReference = this.upstream;
        Class<?> clsGetClass = getClass();
        // The concrete subclass is passed along, so anything setOnce reports names the
        // actual observer type rather than this base class.
        if (EndConsumerHelper.setOnce(atomicReference, disposable, clsGetClass)) {
            onStart();
        }
    }

    /** Called once the upstream is set; does nothing unless a subclass overrides it. */
    protected void onStart() {
    }
}
