/*
 * Consumer that reacts to a Long arriving, with the action chosen by kind. Kind 0 asks the device
 * manager to load the awaited device (the node id held as password) from the hub, which reaches
 * deviceUpdates. Any other kind reloads
 * the house devices and passes a ControllerAddedCallback that carries the fragment and password.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import io.reactivex.functions.Consumer;

public final class WifiAddingStepConsumer implements Consumer<Object> {
    public final int kind;
    public final WifiFragmentProcessAdding adding;
    public final String password;

    public WifiAddingStepConsumer(WifiFragmentProcessAdding adding, String password, int kind) {
        this.kind = kind;
        this.adding = adding;
        this.password = password;
    }

    @Override
    public final void accept(Object object) {
        int kind = this.kind;
        Long value = (Long) object;
        WifiFragmentProcessAdding adding = this.adding;
        switch (kind) {
            case 0: {
                adding.getDeviceManager().loadDevice(adding.getHubKey(), this.password);
                return;
            }
            default: {
                // The ControllerAddedCallback goes in as loadDevices' third argument, the same slot
                // WifiSetupIntroFragment fills with null.
                adding.getHouse().loadHouse(adding.getHouseKey(), false, new ControllerAddedCallback(adding, this.password));
                return;
            }
        }
    }

}
