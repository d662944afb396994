/*
 * Handles a permission result map. When PermissionHelper reports the WIFI_SCAN permissions as
 * granted, the fragment refreshes its views and restarts its Wi-Fi list subscription; otherwise
 * nothing happens.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import java.util.Map;

import androidx.activity.result.ActivityResultCallback;

import app.lambda.PermissionHelper;

import org.cyberix.android.wizard.core.permission.PermissionScope;

public final class WifiScanPermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final WifiDeviceWifiListFragment fragment;

    public WifiScanPermissionCallback(WifiDeviceWifiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> map) {
        WifiDeviceWifiListFragment fragment = this.fragment;

        if (PermissionHelper.isGrantedIn(PermissionScope.WIFI_SCAN, map)) {
            fragment.updateViews();
            // The old subscription is dropped before the new one starts.
            fragment.unsubscribeWifiList();
            fragment.subscribeWifiList();
        }
    }

}
