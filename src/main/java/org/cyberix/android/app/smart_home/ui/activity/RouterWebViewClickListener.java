/*
 * Handles the two buttons of a DeviceSetupHelper popup on RouterWebViewActivity. Both modes
 * dismiss the popup after their action. Mode 0 confirms the update and asks the devices view model
 * to check the router for an update. Every other mode runs the activity's secondary action.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.view.View;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.iotapi.entity.device.Device;
import app.handler.adapter.DeviceSetupHelper;

public final class RouterWebViewClickListener implements View.OnClickListener {
    public final int mode;
    public final RouterWebViewActivity activity;
    public final DeviceSetupHelper dialog;

    public RouterWebViewClickListener(RouterWebViewActivity obj, DeviceSetupHelper setupHelper, int i) {
        this.mode = i;
        this.activity = obj;
        this.dialog = setupHelper;
    }

    @Override
    public final void onClick(View view) {
        DeviceSetupHelper setupHelper = dialog;
        RouterWebViewActivity routerActivity = activity;
        switch (mode) {
            case 0:
                // The confirmation is recorded even when no router device is known and the update
                // check is skipped.
                routerActivity.updateConfirmed = true;
                if (routerActivity.routerDevice != null) {
                    HomeDevicesViewModel viewModel = routerActivity.getDevicesViewModel();
                    Device device = routerActivity.routerDevice;
                    // The device is checked for null again, and the address and version are passed
                    // as null when it is missing.
                    String str = device != null ? device.ensureSettings().getAddress() : null;
                    Device device2 = routerActivity.routerDevice;
                    viewModel.checkRouterUpdate(str, device2 != null ? device2.version : null);
                }
                setupHelper.dismissPopup();
                return;
            default:
                int i = RouterWebViewActivity.DEFAULT_STATE;
                // The activity handles the secondary action first; the popup is dismissed only
                // after it returns.
                routerActivity.handleSecondaryAction();
                setupHelper.dismissPopup();
                return;
        }
    }
}
