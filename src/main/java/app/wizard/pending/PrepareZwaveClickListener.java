/*
 * Click handler for the Z-Wave preparation step. A clickAction of 0 opens help, but only when A()
 * returns non-null. Every other value acts as the next button, and its branch depends on the
 * fragment's deviceType: 13 just moves on, 16 adds the device at once through the device manager
 * with addDeviceCallback receiving the outcome, 9 rewrites a bundle for the ZIGBEE flow, and any
 * other type starts adding once.
 */
package app.wizard.pending;

import android.os.BaseBundle;
import android.view.View;

import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.PrepareZwaveFragment;
import org.cyberix.android.iotapi.entity.device.DeviceInfo;

public final class PrepareZwaveClickListener implements View.OnClickListener {
    public final int clickAction;
    public final PrepareZwaveFragment fragment;

    public PrepareZwaveClickListener(PrepareZwaveFragment prepareZwaveFragment, int action) {
        this.clickAction = action;
        this.fragment = prepareZwaveFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (clickAction) {
            case 0:
                if (fragment.A() != null) {
                    ((SmartHomeBaseActivity) fragment.requireActivity()).needHelp(null);
                }
                return;
            default:
                int deviceType = fragment.deviceType;
                if (deviceType == 13) {
                    fragment.goToNextStep();
                } else if (deviceType == 16) {
                    // Thread devices are added right away
                    fragment.binding.nextButton.setEnabled(false);
                    fragment.getDeviceManager().addDevice(fragment.getHubKey(),
                            new DeviceInfo("", fragment.deviceCode, "", "THREAD", SslSocketFactoryProvider.createAddingOperationId()),
                            (SmartHomeBaseActivity) fragment.requireActivity(), fragment.addDeviceCallback);
                } else if (deviceType == 9) {
                    // Switch the wizard to the ZIGBEE flow
                    fragment.startAdding();
                    // The entries are written after startAdding and before goToNextStep, so they
                    // are already in place when the step changes. device_id is set to an empty
                    // string.
                    BaseBundle arguments = fragment.g;
                    arguments.putString("flow_type", "ZIGBEE");
                    arguments.putString("device_id", "");
                    arguments.putString("controller_id", fragment.getHubKey());
                    fragment.goToNextStep();
                } else if (!fragment.addingStarted) {
                    fragment.addingStarted = true;
                    fragment.startAdding();
                }
                return;
        }
    }
}
