/*
 * Network callback that passes the first available network to callback.onNext and reports failure
 * through callback.onError only if no network was ever available. A loss before any onAvailable
 * becomes an IllegalStateException, and onUnavailable becomes a TimeoutException.
 */
package app.dispatch5;

import android.net.ConnectivityManager;
import android.net.Network;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeoutException;

import timber.log.Timber;

public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final PublishSubject<Network> callback;
    /**
     * Set by onAvailable and never reset, so once a network has been delivered, later losses or
     * unavailability are only logged.
     */
    public boolean connected;

    public ConnectivityCallback(PublishSubject<Network> callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onAvailable(Network network) {
        Object[] log3 = new Object[]{};
        Timber.Forest logger3 = Timber.Forest;
        logger3.i("wifi_adding, onAvailable", log3);
        super.onAvailable(network);
        connected = true;
        this.callback.onNext(network);
    }

    @Override
    public final void onLost(Network network) {
        Object[] log3 = new Object[]{network};
        Timber.Forest logger3 = Timber.Forest;
        logger3.i("wifi_adding, onLost %s", log3);
        super.onLost(network);
        // Losing a network before any onAvailable is treated as a failed connection.
        if (!connected) {
            IllegalStateException exception = new IllegalStateException();
            callback.onError(exception);
        }
    }

    @Override
    public final void onUnavailable() {
        Object[] log3 = new Object[]{};
        Timber.Forest logger3 = Timber.Forest;
        logger3.i("wifi_adding, onUnavailable", log3);
        super.onUnavailable();
        // The platform sends onUnavailable when a requested network cannot be provided. It is
        // reported as a timeout unless a network already arrived.
        if (!connected) {
            TimeoutException timeout = new TimeoutException();
            callback.onError(timeout);
        }
    }
}
