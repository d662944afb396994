/*
 * The network check that WifiConnectTutorFragment posts to its handler when a Wi-Fi network comes
 * up or changes: once the device access point is joined, the wizard moves to the next step, as
 * onResume does.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.net.Network;

public final class DeviceNetworkCheck implements Runnable {
    public final WifiConnectTutorFragment fragment;

    public DeviceNetworkCheck(WifiConnectTutorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A check that arrives after the step left the screen does nothing.
        if (!fragment.isAdded()) {
            return;
        }
        Network deviceNetwork = fragment.findDeviceNetwork();
        if (deviceNetwork != null) {
            fragment.navigateNext();
        }
    }
}
