/*
 * Base observer that keeps its upstream disposable in an atomic reference, so disposing and
 * checking the disposed state can happen from any thread; onSubscribe stores the upstream through
 * AppUtils.setOnceOrReport, and dispose makes isDisposed true by leaving the DISPOSED marker in
 * that reference.
 */
package app.rx.observers;

import java.util.concurrent.atomic.AtomicReference;

import app.common.snackbar.AppUtils;
import app.disposable.Disposable;
import disposables.DisposableHelper;
import observable.ClockEvent;

public abstract class AbstractDisposableObserver implements ClockEvent, Disposable {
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
        // The concrete subclass is passed along, so anything setOnceOrReport reports names the
        // actual observer type rather than this base class.
        AppUtils.setOnceOrReport(atomicReference, disposable, clsGetClass);
    }
}
