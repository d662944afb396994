/*
 * Passes the result of a support ticket request to a TicketsPageCallback: a response goes to
 * onTicketsLoaded, and an error is printed and ends in onFinished.
 */
package app.home2;

import timber.log.Timber;

import app.support.TicketsPageCallback;
import io.reactivex.observers.DisposableObserver;
import org.cyberix.android.iotapi.entity.support.SupportTicketsResponse;

public final class SupportTicketsObserver extends DisposableObserver {
    public final TicketsPageCallback callback;

    public SupportTicketsObserver(TicketsPageCallback multiListener) {
        this.callback = multiListener;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onNext(Object t) {
        SupportTicketsResponse response = (SupportTicketsResponse) t;
        Object[] args = new Object[0];
        Timber.d("getTickets OK", args);
        this.callback.onTicketsLoaded(response);
    }

    @Override
    public final void onError(Throwable e) {
        Object[] args = new Object[0];
        Timber.e("getTickets error", args);
        e.printStackTrace();
        // Only the error path calls onFinished; onNext calls onTicketsLoaded alone, and onComplete
        // does nothing.
        this.callback.onFinished();
    }
}
