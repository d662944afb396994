/*
 * Handles a permission result map. When PermissionHelper reports the WIFI_SCAN permissions as
 * granted, the fragment refreshes its views and restarts its Wi-Fi list subscription; otherwise
 * nothing happens.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import java.util.Map;

import activityresult.ResultCallback;

import app.lambda.PermissionHelper;

import editor.EditorMode;

public final class j_2 implements ResultCallback {
    public final WifiDeviceWifiListFragment fragment;

    public j_2(WifiDeviceWifiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object object) {
        Map map = (Map) object;
        WifiDeviceWifiListFragment fragment = this.fragment;

        if (PermissionHelper.areGranted(EditorMode.WIFI_SCAN, map)) {
            fragment.updateViews();
            // The old subscription is dropped before the new one starts.
            fragment.unsubscribeWifiList();
            fragment.subscribeWifiList();
        }
    }

}
