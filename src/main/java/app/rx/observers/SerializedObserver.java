/*
 * Wraps a downstream ClockEvent so that onNext, onError and onComplete reach it one at a time even
 * when called from several threads. A caller that finds another thread emitting adds its signal to
 * a queue instead of delivering it, and the emitting thread drains that queue before it gives up
 * the emitting flag. done is set once a terminal signal is accepted. After that, values are
 * dropped and late errors go to AppUtils.reportError.
 */
package app.rx.observers;

import app.common.snackbar.AppUtils;
import app.dispatch.AlertsHost;
import app.disposable.Disposable;
import disposables.DisposableHelper;
import notifications.AlertClickListener;
import notifications.GuardHeaderItem;
import observable.ClockEvent;

public final class SerializedObserver implements ClockEvent, Disposable {
    public final ClockEvent downstream;
    /**
     * True while one thread owns delivery to downstream; read and written only under this object's
     * monitor.
     */
    public boolean emitting;
    public AlertsHost queue;
    public Disposable upstream;
    /**
     * Volatile so the unlocked early check at the start of each signal sees a terminal state set
     * by another thread; the check is repeated inside the lock.
     */
    public volatile boolean done;

    public SerializedObserver(ClockEvent clockEvent) {
        this.downstream = clockEvent;
    }

    @Override // observable.ClockEvent
    public void onSubscribe(Disposable disposable) {
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
        }
    }

    @Override // app.disposable.Disposable
    public void dispose() {
        this.upstream.dispose();
    }

    @Override // app.disposable.Disposable
    public boolean isDisposed() {
        return this.upstream.isDisposed();
    }

    @Override // observable.ClockEvent
    public void onNext(Object value) {
        if (this.done) {
            return;
        }
        // A null value cancels upstream and becomes an error, so downstream never receives null.
        if (value == null) {
            this.upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            // Another thread is delivering, so the value goes into the lazily created queue and
            // that thread passes it on later.
            if (this.emitting) {
                AlertsHost alertsHost = this.queue;
                if (alertsHost == null) {
                    alertsHost = new AlertsHost();
                    this.queue = alertsHost;
                }
                alertsHost.add(value);
                return;
            }
            this.emitting = true;
        }
        // Delivered outside the lock, so slow downstream work doesn't block other callers; they
        // queue in the meantime.
        this.downstream.onNext(value);
        // Deliver whatever other callers queued while this one was emitting.
        while (true) {
            AlertsHost alertsHost2;
            synchronized (this) {
                alertsHost2 = this.queue;
                // emitting is cleared only under the lock and only when the queue is empty, so a
                // value queued at the same moment is never left behind.
                if (alertsHost2 == null) {
                    this.emitting = false;
                    return;
                } else {
                    // Taking the whole queue and nulling it lets new arrivals start a fresh queue
                    // while this batch is replayed without holding the lock.
                    this.queue = null;
                }
            }
            ClockEvent clockEvent = this.downstream;
            // Each chunk holds four items followed by a link to the next chunk.
            Object[] objArr = (Object[]) alertsHost2.head;
            while (objArr != null) {
                for (int i = 0; i < 4; i++) {
                    Object obj = objArr[i];
                    // A null slot marks the end of the filled entries in a partly used chunk.
                    if (obj == null) {
                        break;
                    }
                    // When accept returns true the method returns with emitting still set, so no
                    // later signal reaches downstream.
                    if (GuardHeaderItem.accept(obj, clockEvent)) {
                        return;
                    }
                }
                objArr = (Object[]) objArr[4];
            }
        }
    }

    @Override // observable.ClockEvent
    public void onError(Throwable th) {
        boolean z;
        if (this.done) {
            AppUtils.reportError(th);
            return;
        }
        synchronized (this) {
            if (this.done) {
                z = true;
            } else if (this.emitting) {
                this.done = true;
                AlertsHost alertsHost = this.queue;
                if (alertsHost == null) {
                    alertsHost = new AlertsHost();
                    this.queue = alertsHost;
                }
                // done is set first so later onNext and onComplete calls return early; the error
                // is left in the queue for the emitting thread to drain.
                alertsHost.setFirst(new AlertClickListener(th));
                return;
            } else {
                this.done = true;
                this.emitting = true;
                z = false;
            }
        }
        // z is true when another terminal signal already won; this error can't go downstream and
        // is reported instead.
        if (z) {
            AppUtils.reportError(th);
        } else {
            this.downstream.onError(th);
        }
    }

    @Override // observable.ClockEvent
    public void onComplete() {
        if (this.done) {
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            // Completion is queued like a value while another thread is emitting, so it arrives
            // after the values already queued.
            if (this.emitting) {
                AlertsHost alertsHost2 = this.queue;
                if (alertsHost2 == null) {
                    alertsHost2 = new AlertsHost();
                    this.queue = alertsHost2;
                }
                alertsHost2.add(GuardHeaderItem.COMPLETE);
                return;
            }
            // emitting stays true after completion, so any later caller finds the observer busy or
            // done.
            this.done = true;
            this.emitting = true;
        }
        this.downstream.onComplete();
    }
}
