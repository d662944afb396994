/*
 * Connects the Wi-Fi list screen to WifiListFragment. Picking or skipping a network stores the
 * SSID in innerSsid and advances, and a scan request goes to the fragment's view model. Permission
 * checks use the WIFI_SCAN permission set. The location dialog is kept in the fragment's
 * stopCallback, so later calls reuse and dismiss the same instance.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import app.lambda.PermissionHelper;
import org.cyberix.android.wizard.core.permission.PermissionScope;
import app.ui.widgets.TwoButtonDialog;
import feature.camera.wifi.WifiListTexts;
import feature.camera.wifi.WifiListView;

import org.cyberix.android.app.smart_home_services.R;

public final class WifiListCallbacks implements WifiListView {

    public final WifiListFragment fragment;

    public WifiListCallbacks(WifiListFragment wifiListFragment) {
        this.fragment = wifiListFragment;
    }

    @Override
    public void showMessage(String select) {
        WifiListFragment fragment = this.fragment;
        fragment.innerSsid = select;
        fragment.navigateNext();
    }

    @Override
    public void postOnReady(Function0 function0) {
        TwoButtonDialog twoButtonDialog = this.fragment.stopCallback;
        // A dialog that is already visible is left alone, so repeated calls never show it twice.
        // The dialog is created lazily once and kept, while its button actions are reassigned on
        // every call.
        if (twoButtonDialog != null && twoButtonDialog.isShowing()) {
            return;
        }
        if (this.fragment.stopCallback == null) {
            WifiListFragment wifiListFragment = this.fragment;
            wifiListFragment.stopCallback = new TwoButtonDialog(wifiListFragment.requireContext(), "", wifiListFragment.getString(R.string.location_access_dialog_summary), wifiListFragment.getString(R.string.cancel), wifiListFragment.getString(R.string.open_settings));
        }
        TwoButtonDialog twoButtonDialog2 = this.fragment.stopCallback;
        // The left button maps to kind 0, which only dismisses; the right button maps to kind 1,
        // which opens the location settings and then dismisses.
        twoButtonDialog2.leftClickAction = new LocationDialogAction(this, 0);
        twoButtonDialog2.rightClickAction = new LocationDialogAction(this, 1);
        twoButtonDialog2.showDualButtons();
    }

    @Override
    public void startScan2() {
        WifiListFragment fragment = this.fragment;
        // Same path as showMessage but with an empty SSID, so the next step runs without a chosen
        // network.
        fragment.innerSsid = "";
        fragment.navigateNext();
    }

    @Override
    public void showResults() {
        WifiListFragment fragment = this.fragment;
        // hubMode is passed through to the scan, and the second argument is null.
        fragment.getViewModel().startLegacyScan((androidx.appcompat.app.AppCompatActivity) fragment.getActivity(), null, this.fragment.hubMode);
    }

    @Override
    public String[] getPermissions() {
        return PermissionHelper.toAndroidNames(PermissionScope.WIFI_SCAN);
    }

    @Override
    public boolean isWifiEnabled() {
        return PermissionHelper.isGranted(this.fragment.requireContext(), PermissionScope.WIFI_SCAN);
    }

    @Override
    public boolean isLocationEnabled() {
        return this.fragment.hubMode;
    }

    @Override
    public boolean hasPermissions(Map map) {
        return PermissionHelper.isGrantedIn(PermissionScope.WIFI_SCAN, map);
    }

    @Override
    public boolean isScanning() {
        WifiListFragment fragment = this.fragment;
        TwoButtonDialog twoButtonDialog = fragment.stopCallback;
        // Returns true only when the dialog was showing, and dismisses it as a side effect; with
        // no dialog, or a hidden one, it returns false and changes nothing.
        if (twoButtonDialog == null || !twoButtonDialog.isShowing()) {
            return false;
        }
        fragment.stopCallback.dismiss();
        return true;
    }

    @Override
    public WifiListTexts getTexts() {
        // Worked cases: type 10 gives the hub title with the 2.4 GHz hint, and 14 or 18 give the
        // hub title with the hub recommendation. Type 13 gives the choose-Wi-Fi title with 0 as
        // the second text, 17 gives the speaker recommendation, and every other type gives the
        // choose-Wi-Fi title with the 2.4 GHz hint.
        int i = this.fragment.screenType;
        int i2 = R.string.feature_camera_only_2_4_supported;
        // Hub screens get the hub title; only screen type 10 keeps the 2.4 GHz hint
        if (i == 10 || i == 14 || i == 18) {
            if (i != 10) {
                i2 = R.string.matter_hub_wifi_support_recommendation;
            }
            return new WifiListTexts(R.string.wifi_network_page_title_hub, i2);
        }
        if (i == 13) {
            return new WifiListTexts(R.string.feature_camera_choose_wifi, 0);
        }
        if (i == 17) {
            return new WifiListTexts(R.string.feature_camera_choose_wifi, R.string.smart_speaker_wifi_support_recommendation);
        }
        return new WifiListTexts(R.string.feature_camera_choose_wifi, R.string.feature_camera_only_2_4_supported);
    }
}
