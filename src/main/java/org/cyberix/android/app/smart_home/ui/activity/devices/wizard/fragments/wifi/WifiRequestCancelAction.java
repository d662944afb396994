/*
 * Dispose action of the Wi-Fi adding step's device connection: when the connect subscription is
 * disposed, the pending network request to the device's access point is released, as onDetach
 * does.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.net.ConnectivityManager;

import io.reactivex.functions.Action;
import timber.log.Timber;

public final class WifiRequestCancelAction implements Action {

    public final WifiFragmentProcessAdding fragment;
    public final ConnectivityManager connectivityManager;

    public WifiRequestCancelAction(WifiFragmentProcessAdding fragment, ConnectivityManager connectivityManager) {
        this.fragment = fragment;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void run() {
        Timber.i("wifi_adding, connection disposed");
        if (fragment.wifiConnector != null) {
            fragment.wifiConnector.cancelPendingWifiRequest(connectivityManager);
        }
    }
}
