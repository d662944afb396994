/*
 * Handles the two buttons of HubsWrongAddingFragment. Action 0 registers the hub in the house from
 * its Hello MAC and the MqttConfig held in the view model's configSubject, and any other action
 * sends the wizard to the reload screen. Registration picks one of four house calls by hub type,
 * and all of them report back to the same fragment through a HubAddCallback.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.view.View;
import android.widget.LinearLayout;

import messages.SnackbarFactory;

import logging.Logger;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixProgressButton;
import org.cyberix.android.iotapi.entity.device.MqttConfig;

import app.resource.Resource;


import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

public final class HubsWrongAddingClickListener implements View.OnClickListener {
    public final int actionId;
    public final HubsWrongAddingFragment fragment;

    public HubsWrongAddingClickListener(HubsWrongAddingFragment hubsWrongAddingFragment, int i) {
        this.actionId = i;
        this.fragment = hubsWrongAddingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                HubsWrongAddingFragment hubsWrongAddingFragment = this.fragment;
                Logger.INSTANCE.debug("doHubAddingRequests %s", hubsWrongAddingFragment.hubHelloMac);
                // addClickDisabled is set before any check, so it stays true even when the
                // snackbar path below reports a missing config.
                hubsWrongAddingFragment.addClickDisabled = true;
                hubsWrongAddingFragment.getViewModel();
                // Without a config resource in configSubject there is no MqttConfig to register
                // with, so only an error snackbar is shown, with the add button passed along.
                if (hubsWrongAddingFragment.getViewModel().configSubject == null || hubsWrongAddingFragment.getViewModel().configSubject.getValue() == null) {
                    SnackbarFactory.make((LinearLayout) hubsWrongAddingFragment.binding.getRoot(), hubsWrongAddingFragment.getString(R.string.error_adding_controller), -1, null, Orientation.HORIZONTAL, null, new SnackbarMargins(0, 0, 0, 12), Edge.BOTTOM, (CyberixProgressButton) hubsWrongAddingFragment.binding.storeProducer, true).show();
                    return;
                } else {
                    MqttConfig mqttConfig = (MqttConfig) ((Resource) hubsWrongAddingFragment.getViewModel().configSubject.getValue()).data;
                    // hubType is compared with the type strings of HubTypes RG, SH_130 and SH_131
                    // in that order, and any other value goes to addGenericHub. A null hubType
                    // makes this equals call throw.
                    if (hubsWrongAddingFragment.hubType.equals(HubsProcessAddingFragment.HubTypes.RG.getType())) {
                        hubsWrongAddingFragment.getHouse().addRgZigbeeDevice(hubsWrongAddingFragment.getHouseKey(), hubsWrongAddingFragment.getHubKey(), hubsWrongAddingFragment.hubHelloMac, mqttConfig, new HubAddCallback(hubsWrongAddingFragment, (CyberixProgressButton) hubsWrongAddingFragment.binding.storeProducer));
                    } else if (hubsWrongAddingFragment.hubType.equals(HubsProcessAddingFragment.HubTypes.SH_130.getType())) {
                        hubsWrongAddingFragment.getHouse().addZigbeeDeviceSh130(hubsWrongAddingFragment.getHouseKey(), hubsWrongAddingFragment.getHubKey(), hubsWrongAddingFragment.hubHelloMac, mqttConfig, new HubAddCallback(hubsWrongAddingFragment, (CyberixProgressButton) hubsWrongAddingFragment.binding.storeProducer));
                    } else if (hubsWrongAddingFragment.hubType.equals(HubsProcessAddingFragment.HubTypes.SH_131.getType())) {
                        hubsWrongAddingFragment.getHouse().addZigbeeDeviceSh131(hubsWrongAddingFragment.getHouseKey(), hubsWrongAddingFragment.getHubKey(), hubsWrongAddingFragment.hubHelloMac, mqttConfig, new HubAddCallback(hubsWrongAddingFragment, (CyberixProgressButton) hubsWrongAddingFragment.binding.storeProducer));
                    } else {
                        hubsWrongAddingFragment.getHouse().addZigbeeDeviceSh20(hubsWrongAddingFragment.getHouseKey(), hubsWrongAddingFragment.getHubKey(), hubsWrongAddingFragment.hubHelloMac, mqttConfig, new HubAddCallback(hubsWrongAddingFragment, (CyberixProgressButton) hubsWrongAddingFragment.binding.storeProducer));
                    }
                }
                ((CyberixProgressButton) hubsWrongAddingFragment.binding.storeProducer).setProgressMode(true);
                return;
            default:
                HubsWrongAddingFragment reloadFragment = this.fragment;
                // nextDestinationId is assigned before navigateNext runs, so a navigation that
                // reads it sees the reload target.
                reloadFragment.nextDestinationId = R.id.toHubsReloadFragment;
                reloadFragment.navigateNext();
                return;
        }
    }
}
