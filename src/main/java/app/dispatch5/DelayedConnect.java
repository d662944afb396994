/*
 * Deferred action that cancels a pending Wi-Fi request through TaggedDispatcher with the stored
 * ConnectivityManager.
 */
package app.dispatch5;

import android.net.ConnectivityManager;


public final class DelayedConnect implements io.reactivex.functions.Action {
    public final WifiHelper wifiHelper;
    public final ConnectivityManager connectivityManager;
    public final int mode;

    public DelayedConnect(
            WifiHelper wifiHelper, ConnectivityManager connectivityManager, int mode) {
        this.mode = mode;
        this.wifiHelper = wifiHelper;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final void run() {
        // Every mode, 0, 1 or any other value, reaches the same cancelPendingWifiRequest call, so
        // mode does not change the result.
        switch (mode) {
            case 0:
                wifiHelper.cancelPendingWifiRequest(this.connectivityManager);
                return;
            case  1:
                wifiHelper.cancelPendingWifiRequest(this.connectivityManager);
                return;
        }
        wifiHelper.cancelPendingWifiRequest(
                this.connectivityManager);
    }

}
