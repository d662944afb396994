/*
 * A disposable handle that unregisters the scan receiver from its context at most once. Later
 * dispose calls return immediately, and isDisposed() reports whether disposal has happened.
 */
package app.dispatch5;

import android.content.Context;

public final class ReceiverRegistration implements io.reactivex.disposables.Disposable {

    public final Context context;

    public final WifiScanReceiver receiver;

    public boolean disposed;

    public ReceiverRegistration(Context context, WifiScanReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public final void dispose() {
        if (this.disposed) {
            return;
        }
        Object[] args = new Object[0];
        timber.log.Timber.d("unregisterReceiver SCAN_RESULTS_AVAILABLE_ACTION", args);

        // Unregister failures, such as the receiver not being registered, are swallowed, and the
        // handle is still marked disposed.
        try {
            this.context.unregisterReceiver(this.receiver);
        } catch (RuntimeException ignore) {
        }
        this.disposed = true;
    }
}
