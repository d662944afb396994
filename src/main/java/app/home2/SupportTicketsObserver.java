/*
 * Passes the result of a support ticket request to a MultiListener: a response goes to
 * onTicketsLoaded, and an error is printed and ends in onFinished.
 */
package app.home2;

import timber.log.Timber;

import app.ui2.MultiListener;
import io.reactivex.observers.DisposableObserver;
import org.cyberix.android.iotapi.entity.support.SupportTicketsResponse;

public final class SupportTicketsObserver extends DisposableObserver {
    public final MultiListener callback;

    public SupportTicketsObserver(MultiListener multiListener) {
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
