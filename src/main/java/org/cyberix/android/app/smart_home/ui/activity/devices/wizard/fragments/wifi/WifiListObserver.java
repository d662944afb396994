/*
 * Handles Wi-Fi list updates for two fragments, chosen by kind: 0 for WifiDeviceWifiListFragment
 * and any other kind for WifiListFragment. Both branches take a Resource and act only when
 * isSuccess is true; any other state leaves the list and the refresh spinner untouched.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.dispatch5.WifiNetwork;

import app.ui.stage.WizardStepFragment;

import feature.camera.wifi.ScannedWifi;
import feature.camera.wifi.WifiListView2;

import app.resource.Resource;

public final class WifiListObserver implements Observer {
    public final WizardStepFragment fragment;
    public final int kind;

    public WifiListObserver(WizardStepFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        ArrayList list;
        int kind = this.kind;
        WizardStepFragment fragment = this.fragment;
        switch (kind) {
            case 0: {
                WifiDeviceWifiListFragment deviceListFragment = (WifiDeviceWifiListFragment) fragment;
                Resource resource = (Resource) object;
                // Passes resource.data straight to the adapter as a List, then stops the
                // swipe-refresh spinner.
                if (resource.isSuccess()) {
                    deviceListFragment.adapter.applyFilter(((List) resource.data));
                    ((SwipeRefreshLayout) deviceListFragment.binding.refresh).setRefreshing(false);
                }

                return;
            }
            default: {
                WifiListFragment listFragment = (WifiListFragment) fragment;
                Resource resource = (Resource) object;
                if (resource.isSuccess()) {
                    // Converts each WifiNetwork into a ScannedWifi that carries its ssid, level
                    // and isSecured flag, keeping the original order. An empty result produces an
                    // empty list.
                    list = new ArrayList();
                    Iterator iterator = ((List) resource.data).iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        list.add(new ScannedWifi(((WifiNetwork) item).ssid, ((WifiNetwork) item).isSecured(), ((WifiNetwork) item).signalLevel));
                    }

                    WifiListView2 controller = listFragment.wifiListController;
                    // Gives the adapter the converted list, filtered by prefix only as the
                    // controller's own redraw does, then stops the swipe-refresh spinner.
                    controller.getAdapter().updateNetworks(((List) list), false);
                    ((SwipeRefreshLayout) controller.getBinding().getRefresh()).setRefreshing(false);
                }

                return;
            }
        }
    }
}
