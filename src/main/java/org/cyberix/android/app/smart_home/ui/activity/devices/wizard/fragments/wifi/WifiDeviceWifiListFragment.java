/*
 * Lists nearby Wi-Fi access points for the device or hub being added and passes the chosen one to
 * the next wizard step. onViewCreated sets the adapter's SSID regex and filter from screenType and
 * observes the view model's wifiNetworks. Scanning runs through a ReceiverRegistration that
 * onResume starts and onPause disposes, and it is restarted after a location change or a cancel.
 * onStart registers a receiver for Wi-Fi state changes and requests scan permissions, and onStop
 * unregisters the receiver. A choice arrives in onPermissionResult, which sets selectedSsid and
 * useInnerSsid, the two fields read by getArgs and getNavigationId.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import app.adapter.WifiSelectorAdapter;


import app.dispatch5.ReceiverRegistration;

import app.dispatch5.WifiNetwork;

import app.lambda.PermissionCallback;

import app.lambda.PermissionHelper;

import org.cyberix.android.wizard.core.permission.PermissionScope;

import org.cyberix.android.app.smart_home_services.databinding.FragmentWifiDeviceListBinding;

import app.ui.binding.AddDeviceNoGeoBinding;

import app.ui.stage.WizardStepFragment;

import app.ui.widgets.TwoButtonDialog;

import app.util2.SharedHelpers;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Collections;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;

public class WifiDeviceWifiListFragment extends WizardStepFragment implements PermissionCallback {

    public FragmentWifiDeviceListBinding binding;
    /**
     * One adapter serves the fragment for its whole life; onViewCreated configures it and onCancel
     * empties it.
     */
    public final WifiSelectorAdapter adapter = new WifiSelectorAdapter();
    /**
     * Empty until a network is picked; getArgs forwards whatever value is here.
     */
    public String selectedSsid = "";
    /**
     * Set from the picked network's isSecured. True routes to the credentials step with the SSID
     * under INNER_SSID_KEY; false routes straight to adding with an empty password.
     */
    public boolean useInnerSsid = true;
    /**
     * Replaced on every subscribeWifiList call and disposed by unsubscribeWifiList; the reference
     * is kept after disposal.
     */
    public ReceiverRegistration scanSubscription;
    public TwoButtonDialog locationDialog;
    /**
     * Created on the first onStart and reused after that, so the same instance is registered and
     * unregistered across start and stop cycles.
     */
    public WifiStateReceiver wifiReceiver;

    public final ActivityResultLauncher<String[]> permissionLauncher;

    public WifiDeviceWifiListFragment() {
        super();
        // Created at construction with a WifiScanPermissionCallback bound to this fragment;
        // onStart passes it the Wi-Fi scan permission names each time the fragment starts.
        permissionLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
                new WifiScanPermissionCallback(this)
        );
    }

    @Override
    public final Bundle getArgs() {
        // Fills the fragment's own argument bundle in place.
        Bundle bundle = getArguments();

        int screenType = this.screenType;
        // Types 10, 11, 14 and 18 send hub-style keys: the hub key, the incoming addition type, an
        // empty MAC, and the picked SSID as the configuration SSID.
        if (((screenType == 10)
                || (screenType == 11))
                || ((screenType == 14)
                || (screenType == 18))) {

            bundle.putString("HUB_KEY", getHubKey());

            // Copied back with the "ethernet" default, so the next step always finds a value even
            // if the caller never set one.
            String type = getArguments().getString("ADDITION_TYPE_KEY", "ethernet");
            bundle.putString("ADDITION_TYPE_KEY", type);
            bundle.putString("WIFI_DEVICE_MAC_KEY", "");
            bundle.putString("WIFI_SSID_CONFIG_KEY", selectedSsid);
        } else {
            // For other types, an open network sends its SSID as the device SSID with an empty
            // password, and a secured one sends it under INNER_SSID_KEY for the credentials step.
            if (!useInnerSsid) {
                bundle.putString("WIFI_DEVICE_SSID_KEY", selectedSsid);
                bundle.putString("WIFI_DEVICE_PWD_KEY", "");
            } else {
                bundle.putString("INNER_SSID_KEY", selectedSsid);
            }
        }

        bundle.putString("HOUSE_KEY", getHouseKey());
        return bundle;
    }

    @Override
    public final int getNavigationId() {
        // Secured networks always go to credentials first. Only open ones use the type-based
        // routing: type 17 picks a process-adding route, types 0, 1 and 3 go legacy when unified
        // adding is off, and everything else goes to toAdding.
        if (useInnerSsid) {
            return R.id.toCredentials;
        }

        int type = this.screenType;
        if (type != 3) {
            if ((type != 0) && (type != 1)) {
                if (type == 17) {
                    return ((WizardActivity) requireActivity()).isUnifiedAddingEnabled() ?
                            R.id.toProcessAdding :
                            R.id.toLegacyProcessAdding;
                }
            } else if (!((WizardActivity) requireActivity()).isUnifiedAddingEnabled()) {
                return R.id.toLegacyAdding;
            }
        } else if (!((WizardActivity) requireActivity()).isUnifiedAddingEnabled()) {
            return R.id.toLegacyAdding;
        }
        return R.id.toAdding;
    }

    @Override
    public final void onLocationAvailabilityChanged() {
        // With location off, the dialog is shown. When location comes back on while the dialog is
        // still showing, the dialog is dismissed and the scan restarted; if no dialog is up, the
        // running scan is left alone.
        if (!isLocationEnabled()) {
            showLocationDialog();
        } else if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
            unsubscribeWifiList();
            subscribeWifiList();
        }

        // Views are refreshed in every case, so the list or the noGeo panel matches the current
        // state.
        updateViews();
    }

    public final void updateViews() {
        // Type 11 gets router texts, types 10, 14 and 18 get hub texts, and every other type gets
        // the device title with the summary hidden.
        int type = this.screenType;
        if (type == 11) {
            ((TextView) binding.title)
                    .setText(R.string.connect_to_wifi_router);
            ((TextView) binding.summary)
                    .setText(R.string.wifi_choose_router);
            ((TextView) binding.summary)
                    .setVisibility(View.VISIBLE);
        } else if ((type == 10)
                || ((type == 14)
                || (type == 18))) {

            ((TextView) binding.title)
                    .setText(R.string.connect_to_wifi_hub);
            ((TextView) binding.summary)
                    .setText(R.string.wifi_choose_sh10_from_list);
            ((TextView) binding.summary)
                    .setVisibility(View.VISIBLE);
        } else {
            ((TextView) binding.title)
                    .setText(R.string.connect_to_wifi_device);
            ((TextView) binding.summary)
                    .setVisibility(View.GONE);
        }

        // True only when the app can scan and WifiManager reports Wi-Fi on. When false, the list
        // and the help button are hidden and the noGeo panel with its button is shown instead.
        boolean locationEnabled;
        if (canScanWifi()) {
            locationEnabled = ((WifiManager)
                    requireContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        } else {
            locationEnabled = false;
        }

        ((LinearLayout) binding.container)
                .setVisibility(locationEnabled ? View.VISIBLE : View.GONE);
        ((CyberixButton) binding.helpButton)
                .setVisibility(locationEnabled ? View.VISIBLE : View.GONE);
        ((LinearLayout) binding.noGeo.primary)
                .setVisibility(locationEnabled ? View.GONE : View.VISIBLE);
        ((CyberixButton) binding.noGeo.quaternary)
                .setVisibility(locationEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle args
    ) {
        View view = inflater.inflate(R.layout.fragment_wifi_device_list, null, false);

        // id follows each lookup, so the exception names the first missing view; the no_geo
        // subtree is bound through AddDeviceNoGeoBinding before the remaining lookups.
        int id = R.id.deviceWifiHelp;
        CyberixButton deviceWifiHelp = (CyberixButton) SharedHelpers.findChildViewById(view, id);
        if (deviceWifiHelp != null) {
            id = R.id.no_geo;
            View geoView = SharedHelpers.findChildViewById(view, id);
            if (geoView != null) {
                AddDeviceNoGeoBinding geoState = AddDeviceNoGeoBinding.bind(geoView);
                id = R.id.refresh;
                SwipeRefreshLayout refresh = (SwipeRefreshLayout) SharedHelpers.findChildViewById(view, id);
                if (refresh != null) {
                    id = R.id.wifi_container;
                    LinearLayout wifiContainer = (LinearLayout) SharedHelpers.findChildViewById(view, id);
                    if (wifiContainer != null) {
                        id = R.id.wifi_list_summary;
                        TextView wifiListSummary = (TextView) SharedHelpers.findChildViewById(view, id);
                        if (wifiListSummary != null) {
                            id = R.id.wifi_list_title;
                            TextView wifiListTitle = (TextView) SharedHelpers.findChildViewById(view, id);
                            if (wifiListTitle != null) {
                                id = R.id.wifiRecycler;
                                RecyclerView wifiRecycler = (RecyclerView) SharedHelpers.findChildViewById(view, id);
                                if (wifiRecycler != null) {
                                    binding = new FragmentWifiDeviceListBinding(
                                            (LinearLayout) view,
                                            deviceWifiHelp, geoState, refresh, wifiContainer,
                                            wifiListSummary, wifiListTitle, wifiRecycler
                                    );
                                    return view;
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final void showLocationDialog() {
        // Returns early while the dialog is visible, so repeated location callbacks never show it
        // twice.
        if (locationDialog != null && locationDialog.isShowing()) return;

        // The dialog is built once and reused; its click actions are reassigned on every show,
        // with index 0 for the cancel button and 1 for the settings button.
        if (locationDialog == null) {
            locationDialog = new TwoButtonDialog(
                    requireContext(),
                    "",
                    getString(R.string.location_access_dialog_summary),
                    getString(R.string.cancel),
                    getString(R.string.open_settings)
            );
        }

        locationDialog.leftClickAction = new WifiFragmentProvider(this, 0);
        locationDialog.rightClickAction = new WifiFragmentProvider(this, 1);
        locationDialog.showDualButtons();
    }

    public final void subscribeWifiList() {
        // Overwrites the previous subscription without disposing it, so callers that restart the
        // scan call unsubscribeWifiList first; the last argument is true only for type 11.
        scanSubscription = getViewModel().startLegacyScan((androidx.appcompat.app.AppCompatActivity) requireActivity(), null, this.screenType == 11);
    }

    public final void unsubscribeWifiList() {
        if (scanSubscription != null) {
            // Checking disposed avoids disposing the same subscription twice, for example when
            // onPause follows an explicit restart.
            if (!scanSubscription.disposed) {
                scanSubscription.dispose();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Scanning stops while the fragment is paused; onResume starts a fresh subscription.
        unsubscribeWifiList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        subscribeWifiList();

        // The scan starts first, and the location dialog is shown on top if location is off.
        if (!isLocationEnabled()) {
            showLocationDialog();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (wifiReceiver == null) {
            wifiReceiver = new WifiStateReceiver(this);
        }
        // Registered for the Wi-Fi STATE_CHANGE broadcast on every start; onStop unregisters it.
        requireActivity().registerReceiver(
                wifiReceiver,
                new IntentFilter("android.net.wifi.STATE_CHANGE")
        );

        // The permission request is made on every start, not only once.
        String[] androidNames = PermissionHelper.toAndroidNames(PermissionScope.WIFI_SCAN);
        permissionLauncher.launch(androidNames);
    }

    @Override
    public final void onStop() {
        // The dialog is dismissed but kept, so the next showLocationDialog reuses it.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }

        // Unregistering a receiver that is not registered throws, so any failure here is ignored.
        try {
            requireActivity().unregisterReceiver(wifiReceiver);
        } catch (Exception ignored) {
        }

        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        int type;
        super.onViewCreated(view, savedInstanceState);
        type = this.screenType;

        // SSID pattern of the access points offered for the device type
        String prefix;
        // For example, type 1 accepts names starting CYBERIX-SW-RLY or CYBERIX-SW-RDC, types 10, 14
        // and 18 accept SH-WiFi- names, type 11 gets an empty pattern, and any unlisted type falls
        // back to CYBERIX-SW.*.
        if (type != 0) {
            if (type != 1) {
                if (type != 3) {
                    if ((type != 14)
                            && (type != 10)) {
                        if (type == 11) {
                            prefix = "";
                        } else if (type == 17) {
                            prefix = "CYBERIX-SA-01WB.*";
                        } else {
                            prefix = (type != 18) ?
                                    "CYBERIX-SW.*" :
                                    "SH-WiFi-.*";
                        }
                    } else {
                        prefix = "SH-WiFi-.*";
                    }
                } else {
                    prefix = "CYBERIX-SW-IRC.*";
                }
            } else {
                prefix = "CYBERIX-SW-RLY.*|CYBERIX-SW-RDC.*";
            }
        } else {
            prefix = "CYBERIX-SW-PLG.*";
        }

        adapter.prefix = prefix;
        adapter.listener = this;

        // The adapter filter is on only for types 10, 14 and 18, the same types that show the hub
        // texts.
        boolean filterEnabled = (type == 10)
                || (type == 14)
                || (type == 18);

        adapter.filterEnabled = filterEnabled;
        RecyclerView wifiRecycler = (RecyclerView) binding.recycler;

        wifiRecycler
                .setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.recycler)
                .setAdapter(adapter);

        // Runs after the adapter is attached, so the first layout already reflects the scan and
        // Wi-Fi state.
        updateViews();

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) binding.refresh;
        // Pull-to-refresh is handled by WifiConnectCallback with index 2.
        refreshLayout
                .setOnRefreshListener(new WifiConnectCallback(this, 2));

        // The observer is registered with the view's lifecycle owner, not the fragment's own
        // lifecycle.
        getViewModel()
                .scanResultsSubject
                .observe(getViewLifecycleOwner(), new WifiListObserver(this, 0));

        ((CyberixButton) binding.noGeo.tertiary)
                .setVisibility(View.GONE);
        ((CyberixButtonPlain) binding.noGeo.secondary)
                .setOnClickListener(new WifiDialogClickListener(1, this));
    }

    @Override
    public final void onPermissionResult(WifiNetwork ssid) {
        // Both fields are set before navigateNext because getArgs and getNavigationId read them. A
        // secured network leads to toCredentials with INNER_SSID_KEY; an open one leads to the
        // adding route with an empty password.
        selectedSsid = ssid.ssid;
        useInnerSsid = ssid.isSecured();
        navigateNext();
    }

    @Override
    public final void onCancel() {
        ((WifiSelectorAdapter) this.adapter)
                .applyFilter(Collections.EMPTY_LIST);
        // After the shown list is cleared with an empty one, the scan is restarted from scratch.
        unsubscribeWifiList();
        subscribeWifiList();
    }
}
