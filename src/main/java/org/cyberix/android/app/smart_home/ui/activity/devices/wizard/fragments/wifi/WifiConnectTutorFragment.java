/*
 * Guides the user to join the device's own Wi-Fi access point and moves on once that is done. When
 * the app can scan Wi-Fi itself, the step only routes to the network list. Otherwise onResume
 * registers a NetworkWatcher for Wi-Fi changes and looks for a Wi-Fi network whose address matches
 * the device subnet, and onPause unregisters it. findDeviceNetwork is shared by that resume check
 * and by getArgs, which hands the found Network to the next step. onViewCreated sets texts, image
 * and button visibility from screenType.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import timber.log.Timber;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.download.NetworkWatcher;

import org.cyberix.android.app.smart_home_services.databinding.FragmentWifiConnectTutorBinding;

import app.ui.stage.WizardStepFragment;

import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class WifiConnectTutorFragment extends WizardStepFragment {
    public FragmentWifiConnectTutorBinding binding;
    /**
     * Non-null exactly while registered with ConnectivityManager: onResume sets it, and onPause
     * unregisters it and clears it.
     */
    public NetworkWatcher networkCallback;
    /**
     * Main-thread handler; onPause removes networkCheckRunnable from it, so no queued check runs
     * while the step is paused.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DeviceNetworkCheck networkCheckRunnable = new DeviceNetworkCheck(this);

    @Override
    public final Bundle getArgs() {
        // The fragment's own argument bundle is filled in place and returned, so the added keys
        // also remain in getArguments().
        Bundle bundle = getArguments();
        if (!canScanWifi()) {
            // Set only in the no-scan flow; when no matching network is found, the stored value is
            // null.
            bundle.putParcelable("DEVICE_NETWORK_KEY", findDeviceNetwork());
        }
        bundle.putString("HOUSE_KEY", getHouseKey());
        return bundle;
    }

    @Override
    public final int getNavigationId() {
        // When the app can scan, the step always goes to the network list, whatever the
        // screenType.
        if (canScanWifi()) {
            return R.id.toDeviceWifiList;
        }

        // Without scanning, the route depends on the type and the unified-adding flag. Type 17
        // chooses between the two process-adding routes; types 0, 1 and 3 go to toLegacyAdding
        // when the flag is off; everything else ends at toAdding. For example, type 1 with the
        // flag off gives toLegacyAdding, and type 5 gives toAdding either way.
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

    public final Network findDeviceNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns the first Wi-Fi network with a matching link address; networks without
            // capabilities or link properties are skipped.
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                LinkProperties props = cm.getLinkProperties(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    if (props != null) {
                        List<LinkAddress> addrs = props.getLinkAddresses();
                        for (LinkAddress a : addrs) {
                            // LinkAddress.toString gives the address followed by its prefix
                            // length, so the substring test matches any address whose text
                            // contains the pattern.
                            String addrStr = a.toString();
                            // Wi-Fi network whose address lies in the device's subnet
                            if (addrStr.contains("10.24.83")) {
                                return network;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_wifi_connect_tutor, null, false);

        // id follows each lookup, so the exception names the first missing view; help is only
        // checked for presence, but its absence still fails inflation.
        int id = R.id.help;
        CyberixButton help = (CyberixButton) SharedHelpers.findChildViewById(view, id);
        if (help != null) {
            id = R.id.hint;
            TextView hint = (TextView) SharedHelpers.findChildViewById(view, id);
            if (hint != null) {
                id = R.id.image;
                ImageView image = (ImageView) SharedHelpers.findChildViewById(view, id);
                if (image != null) {
                    id = R.id.manual;
                    CyberixButton manual = (CyberixButton) SharedHelpers.findChildViewById(view, id);
                    if (manual != null) {
                        id = R.id.noPwdButton;
                        CyberixButton noPwdButton = (CyberixButton) SharedHelpers.findChildViewById(view, id);
                        if (noPwdButton != null) {
                            id = R.id.proceed;
                            CyberixButton proceed = (CyberixButton) SharedHelpers.findChildViewById(view, id);
                            if (proceed != null) {
                                id = R.id.title;
                                TextView title = (TextView) SharedHelpers.findChildViewById(view, id);
                                if (title != null) {
                                    binding = new FragmentWifiConnectTutorBinding(
                                            (LinearLayout) view,
                                            hint, image, manual, noPwdButton, proceed, title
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

    @Override
    public final void onPause() {
        // Unregistering and clearing here pairs with onResume; if the field stayed set, onResume
        // would log and keep the old callback.
        if (networkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager)
                    requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        // Removing the pending runnable stops a delayed check from firing after the fragment
        // leaves the foreground.
        handler.removeCallbacks(networkCheckRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Monitoring is needed only when the app cannot scan; in the scanning flow the user picks
        // from the list instead.
        if (!canScanWifi()) {
            if (networkCallback != null) {
                // Guards against registering a second callback if onResume runs again while one is
                // still registered.
                Timber.i("Network callback already registered", new Object[0]);
            } else {
                ConnectivityManager manager = (ConnectivityManager)
                        requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                networkCallback = new NetworkWatcher(1, this);
                // The request asks only for Wi-Fi transport, so the callback hears about Wi-Fi
                // networks and not cellular ones.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                manager.registerNetworkCallback(request, networkCallback);
            }
            if (isAdded()) {
                // Moves on at once if the device access point is already joined, for example when
                // the user returns to the app already connected to it.
                Network deviceNetwork = findDeviceNetwork();
                if (deviceNetwork != null) {
                    navigateNext();
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        int type;
        super.onViewCreated(view, savedInstanceState);

        // Without scanning, proceed is hidden and the manual Wi-Fi settings button is shown in its place.
        if (!canScanWifi()) {
            binding.proceed.setVisibility(View.GONE);
            binding.manual.setVisibility(View.VISIBLE);
        }

        type = this.screenType;
        // Types with no case keep the layout's own texts; type 17 also hides the
        // no-password button.
        switch (type) {
            case 3 -> binding.hint
                    .setText(R.string.wifi_connect_device_tutor_irc);
            case 0 -> {
                binding.title.setText(R.string.connect_to_socket);
                binding.hint.setText(R.string.wifi_connect_device_tutor_socket);
            }
            case 1 -> {
                binding.title.setText(R.string.connect_to_relay);
                binding.hint.setText(R.string.wifi_connect_device_tutor_rly);
            }
            case 17 -> {
                binding.title.setText(R.string.connect_to_smart_speaker);
                binding.hint.setText(R.string.wifi_connect_device_tutor_smart_speaker);
                binding.noPwdButton.setVisibility(View.GONE);
            }
        }

        ImageView imageView = binding.image;
        type = this.screenType;
        int res;

        // Types 0, 1 and 3 share the Wi-Fi icon, 17 has its own photo, and any other value falls
        // back to the virtual device photo.
        switch (type) {
            case 3:
            case 0:
            case 1:
                res = R.drawable.ic_yes_wifi;
                break;
            case 17:
                res = R.drawable.device_photo_smart_speaker;
                break;
            default:
                res = R.drawable.device_photo_virtual;
        }
        imageView.setImageResource(res);

        binding.noPwdButton
                .setOnClickListener(new WifiConnectTutorClickListener(this, 0));
        binding.manual
                .setOnClickListener(new WifiConnectTutorClickListener(this, 1));
        binding.proceed
                .setOnClickListener(new WifiConnectTutorClickListener(this, 2));
    }
}
