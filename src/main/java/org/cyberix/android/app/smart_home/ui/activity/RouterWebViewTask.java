/*
 * Runnable for RouterWebViewActivity that picks a router task by mode. Mode 0 starts the router
 * search and mode 1 refreshes the router state. Every other mode handles a search timeout by
 * reporting the router as OFFLINE. Modes 0 and the timeout case catch every Exception and end
 * silently.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import app.router.RouterDiscoveryHandler;
import wifi.ConnectedSsidKt;
import logging.Logger3;

public final class RouterWebViewTask implements Runnable {
    public final int mode;
    public final RouterWebViewActivity activity;

    public RouterWebViewTask(RouterWebViewActivity obj, int i) {
        this.mode = i;
        this.activity = obj;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int i = RouterWebViewActivity.DEFAULT_STATE;
                // Any exception from starting the search is dropped, so a failed start produces no
                // log or retry here.
                try {
                    activity.startRouterSearch();
                    break;
                } catch (Exception e2) {
                    break;
                }
            case 1:
                int i2 = RouterWebViewActivity.DEFAULT_STATE;
                activity.updateRouterState();
                break;
            default:
                int i3 = RouterWebViewActivity.DEFAULT_STATE;
                try {
                    Logger3.log.info("onRouterSearchTimeout");
                    // On timeout, the shared discovery handler gets OFFLINE status. The router
                    // info is built from the last known device, which may be null, and the
                    // currently connected Wi-Fi SSID.
                    RouterDiscoveryHandler instance = RouterDiscoveryHandler.getInstance();
                    DeviceStatus deviceStatus = DeviceStatus.OFFLINE;
                    HomeDevicesViewModel viewModel = activity.getDevicesViewModel();
                    Device device = activity.routerDevice;
                    String s = ConnectedSsidKt.getConnectedSSID(activity);
                    instance.updateRouter(deviceStatus, HomeDevicesViewModel.createRouterInfo(device, s));
                    break;
                } catch (Exception e3) {
                    break;
                }
        }
    }
}
