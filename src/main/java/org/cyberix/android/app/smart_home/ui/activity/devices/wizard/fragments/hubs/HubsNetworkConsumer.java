/*
 * Receives the outcome of HubsProcessAddingFragment.connectToWifiDevice, with one instance per
 * outcome chosen by actionId. Id 0 gets the connected Network and passes it to connectIfWifiReady,
 * and any other id gets the failure as a Throwable.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.net.Network;

import app.util3.AppUtils;

import logging.Logger;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;

import io.reactivex.functions.Consumer;

public final class HubsNetworkConsumer implements Consumer<Object> {
    public final int actionId;
    public final HubsProcessAddingFragment fragment;

    public HubsNetworkConsumer(HubsProcessAddingFragment hubsProcessAddingFragment, int i) {
        this.actionId = i;
        this.fragment = hubsProcessAddingFragment;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.actionId) {
            case 0:
                this.fragment.startIotConnection((Network) obj);
                return;
            default:
                ((Throwable) obj).printStackTrace();
                Logger.INSTANCE.error("handleGateControllerInfo", new Object[0]);
                HubsProcessAddingFragment hubsProcessAddingFragment = this.fragment;
                DeviceAlertHelper.reportAddDeviceError(hubsProcessAddingFragment.requireContext());
                AppUtils.logHubError(hubsProcessAddingFragment.requireContext(), "CONNECTION_TO_SL10_FAILED");
                return;
        }
    }
}
