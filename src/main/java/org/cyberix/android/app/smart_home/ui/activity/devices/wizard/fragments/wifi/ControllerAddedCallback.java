/*
 * House reload callback of the Wi-Fi adding screen while it waits for a new IR controller: once
 * the house lists a controller with the awaited id, it counts as added (ircAdded picks the
 * IRC-added screen), pending handler steps are dropped and the screen moves on, as onIRCAdded does.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import app.home2.HouseCallback;

import org.cyberix.android.iotapi.entity.house.Controller;
import org.cyberix.android.iotapi.entity.house.House;

import timber.log.Timber;

public final class ControllerAddedCallback implements HouseCallback {
    public final WifiFragmentProcessAdding adding;
    public final String controllerId;

    public ControllerAddedCallback(WifiFragmentProcessAdding adding, String controllerId) {
        this.adding = adding;
        this.controllerId = controllerId;
    }

    @Override
    public void onFinished() {
        Timber.e("startDeviceAddedChecking onRequestFailed");
    }

    @Override
    public void onHouseSelected(House house) {
        Timber.i("irc onRequestSuccess");
        for (Controller controller : house.getControllers()) {
            if (controller.getId().equals(controllerId)) {
                adding.ircAdded = true;
                adding.handler.removeCallbacksAndMessages(null);
                adding.navigateNext();
                return;
            }
        }
    }
}
