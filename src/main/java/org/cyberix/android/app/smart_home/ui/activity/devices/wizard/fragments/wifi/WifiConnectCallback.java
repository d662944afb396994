/*
 * Implements RxJava's Consumer and the pull-to-refresh listener. accept handles the outcome of reaching the
 * device network in WifiFragmentProcessAdding: kind 0 expects a Network and any other kind expects
 * a Throwable. onCancel restarts the Wi-Fi list subscription in a WifiDeviceWifiListFragment.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.net.Network;

import io.reactivex.functions.Consumer;

import app.util3.AppUtils;

import logging.Logger3;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;

import app.ui.stage.WizardStepFragment;

public final class WifiConnectCallback implements Consumer<Object>,
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final WizardStepFragment fragment;

    public WifiConnectCallback(WizardStepFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object object) {
        WifiFragmentProcessAdding adding;
        int kind = this.kind;
        WizardStepFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                Network network = (Network) object;
                adding = (WifiFragmentProcessAdding) fragment;
                // Logs whether the fragment is still added, then asks the view model to connect
                // over the given network.
                Object[] args = new Object[]{Boolean.valueOf(adding.isAdded())};
                Logger3.Logger2.i("wifi_adding, Starting to connect, isAdded %s", args);
                adding.getViewModel().startConnectAttempts(adding.requireContext(), network);
                break;
            }
            default: {
                Throwable error = (Throwable) object;
                adding = (WifiFragmentProcessAdding) fragment;
                // On failure: reports the add-device error, logs the FAILED_WHEN_CONNECT_TO_DEVICE
                // event, calls scheduleTimeout with 0 rather than the 60000 used in n_2, and
                // finally logs the error itself.
                DeviceAlertHelper.reportAddDeviceError(adding.requireContext());
                AppUtils.logEvent(adding.requireContext(), "FAILED_WHEN_CONNECT_TO_DEVICE");
                adding.scheduleTimeout(0);
                Logger3.error(error);
            }
        }
    }

    /** Kind 2 is the Wi-Fi list's pull-to-refresh, which restarts the scan as onCancel does. */
    @Override public void onRefresh() {
        onCancel();
    }

    public void onCancel() {
        // Cancel drops the Wi-Fi list subscription and creates a new one. The cast requires this
        // listener to have been built with a WifiDeviceWifiListFragment.
        WifiDeviceWifiListFragment listFragment = (WifiDeviceWifiListFragment) this.fragment;

        listFragment.unsubscribeWifiList();

        listFragment.subscribeWifiList();
    }

}
