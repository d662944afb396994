/*
 * Wizard step that lists scanned Wi-Fi networks and hands view creation, scanning and receiver
 * handling to a WifiListView2 controller built in the constructor. The lifecycle order matters:
 * onStart registers the controller's receiver, onResume reloads the list, onStop unregisters that
 * same receiver, and onDestroyView drops the controller's binding. Scan results come in through an
 * h of kind 1, which turns each successful Resource into ScannedWifi items for the controller's
 * adapter. getArgs and getNavigationId give the wizard base class the bundle and the route to use
 * when it moves on.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;

import com.google.firebase.messaging.WifiChangeReceiver;

import app.ui.widgets.TwoButtonDialog;

import app.ui.stage.WizardStepFragment;

import feature.camera.wifi.WifiManagerProvider;
import feature.camera.wifi.WifiListView2;

import kotlin.ResultKt;

import org.cyberix.android.app.smart_home_services.R;

public class WifiListFragment extends WizardStepFragment {
    public final WifiListView2 wifiListController;
    public boolean hubMode = false;
    public String innerSsid = "";
    public TwoButtonDialog stopCallback;
    public final WifiListCallbacks wifiScanCallback;

    public WifiListFragment() {
        wifiScanCallback = new WifiListCallbacks(this);
        // When invoked, the navigator returns this fragment's wifiScanCallback, which is
        // assigned on the line above.
        wifiListController = new WifiListView2(this, () -> wifiScanCallback);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return wifiListController.createView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hubMode is true only for screen types 14, 17 and 18, and it is recomputed each time the
        // view is created.
        hubMode = screenType == 14 || screenType == 18 || screenType == 17;
        wifiListController.setUpViews();

        getViewModel().scanResultsSubject.observe(getViewLifecycleOwner(), new WifiListObserver(this, 1));
    }

    @Override
    public void onDestroyView() {
        // Clears the controller's binding before the base teardown, so the controller keeps no
        // reference to the destroyed view.
        wifiListController.setViewBinding(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        wifiListController.updateList();
    }

    @Override
    public void onStart() {
        super.onStart();

        wifiListController.registerWifiReceiver();
    }

    @Override
    public void onStop() {
        if (stopCallback != null) {
            stopCallback.dismiss();
        }
        // Unregisters the receiver that onStart registered. Any Throwable, such as the
        // IllegalArgumentException Android raises for a receiver that is not registered, is
        // wrapped as a failed Result, so stopping never throws from here.
        WifiManagerProvider contextHolder = wifiListController.getWifiHelper();
        WifiChangeReceiver wifiReceiver = wifiListController.getWifiReceiver();
        try {
            contextHolder.getContext().unregisterReceiver(wifiReceiver);
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }

        super.onStop();
    }

    @Override
    public final Bundle getArgs() {
        Bundle bundle = getArguments();
        // For screen types 10, 14 and 18 this makes sure ADDITION_TYPE_KEY is present: an existing
        // value is kept, and "ethernet" is written when the key is absent.
        if (screenType == 10 || screenType == 14 || screenType == 18) {
            String str = bundle.getString("ADDITION_TYPE_KEY", "ethernet");
            bundle.putString("ADDITION_TYPE_KEY", str);
        }
        bundle.putString("INNER_SSID_KEY", innerSsid);
        // Makes sure WIFI_SSID_CONFIG_KEY exists, defaulting to an empty string, while an existing
        // value is rewritten unchanged.
        bundle.putString("WIFI_SSID_CONFIG_KEY",
                bundle.getString("WIFI_SSID_CONFIG_KEY", ""));
        bundle.putString("HUB_KEY", getHubKey());
        bundle.putString("HOUSE_KEY", getHouseKey());

        return bundle;
    }

    @Override
    public final int getNavigationId() {
        int res;
        // Screen type 13 routes to Matter setup, and every other type routes to credentials entry.
        if (screenType == 13) {
            res = R.id.toMatterSetup;
        } else {
            res = R.id.toCredentials;
        }
        return res;
    }

    @Override
    public final void onLocationAvailabilityChanged() {
        WifiListView2 controller = wifiListController;
        // When location is off, shows the presenter's location dialog with a callback bound to
        // openLocationSettings. When location is on and that dialog is still shown, it is
        // dismissed. updateState runs in both cases.
        if (!controller.getWifiHelper().isLocationEnabled()) {
            // Bound reference to the controller's openLocationSettings()
            controller.getPresenter().postOnReady(() -> {
                controller.openLocationSettings();
                return Unit.INSTANCE;
            });
        } else if (stopCallback != null && stopCallback.isShowing()) {
            stopCallback.dismiss();
        }
        controller.updateWifiControls();
    }
}
