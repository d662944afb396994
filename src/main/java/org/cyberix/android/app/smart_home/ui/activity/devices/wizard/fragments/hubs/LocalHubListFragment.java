/*
 * Searches the local network for hubs with SSDP discovery, lists them, and passes the chosen hub's
 * URL to the QR step. onStart registers on the EventBus and as a discovery listener, erases the
 * saved USN and cloud house id, shows the progress bar and starts discovery; onStop undoes the
 * registrations and stops discovery. Found servers arrive in onServerDiscovered and are handed to
 * the UI thread through ResponseHandler. When the adapter reports a pick through
 * onPermissionResult, the URL is saved and remembered, navigateNext runs, and getArgs forwards the
 * URL under "local_hub_url_key". NetworkMessage events empty the list and either restart or stop
 * discovery.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lambda.PermissionCallback;
import app.adapter.WifiSelectorAdapter;
import ui.decoration.ItemSpacingDecoration;
import dispatch.ResponseHandler;
import logging.Logger3;
import util.StringFormatter;
import app.network2.SslSocketFactoryProvider;
import app.push.ServerPreferences;
import app.dispatch4.ViewTripleBinding;
import messages.SnackbarFactory;
import app.ssdp2.DiscoveryCallback;
import app.ssdp2.SsdpDiscovery;
import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;
import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;
import app.dispatch5.WifiNetwork;

import java.net.MalformedURLException;
import java.net.SocketException;
import java.util.ArrayList;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalHubListFragment extends WizardStepFragment
        implements PermissionCallback,
        DiscoveryCallback {

    /**
     * Built in onCreateView: holder is the root LinearLayout, presenter the progress bar and state
     * the RecyclerView, going by the casts used later.
     */
    public ViewTripleBinding binding;
    /**
     * Final and created together with the fragment, so it outlives view recreation; onViewCreated
     * configures it again each time.
     */
    public final WifiSelectorAdapter adapter = new WifiSelectorAdapter();
    /**
     * Empty until onPermissionResult stores the chosen hub's URL.
     */
    public String localHubUrl = "";

    @Override
    public final int getNavigationId() {
        return R.id.toHubQr;
    }

    @NonNull
    @Override
    public final Bundle getArgs() {
        // A fresh Bundle rather than the incoming arguments, so the next step receives only the
        // hub URL.
        Bundle args = new Bundle();
        args.putString("local_hub_url_key", localHubUrl);
        return args;
    }

    /**
     * No step action here; advancing happens only from onPermissionResult.
     */
    @Override
    public final void onSettingsReady() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_local_hub_list, null, false);
        // As in the other wizard steps, id tracks the current lookup so the exception names the
        // first missing view; the help button is checked for presence but not kept in the binding.
        int id = R.id.localHubImageHelp;
        if ((CyberixButton) SharedHelpers.findChildViewById(inflate, R.id.localHubImageHelp) != null) {
            id = R.id.localHubProgressBar;
            ProgressBar localHubProgressBar = SharedHelpers
                    .findChildViewById(inflate, R.id.localHubProgressBar);
            if (localHubProgressBar != null) {
                id = R.id.localHubRecycler;
                RecyclerView localHubRecycler = SharedHelpers
                        .findChildViewById(inflate, R.id.localHubRecycler);
                if (localHubRecycler != null) {
                    binding = new ViewTripleBinding(
                            (LinearLayout) inflate,
                            localHubProgressBar,
                            localHubRecycler,
                            9
                    );
                    return inflate;
                }
            }
        }
        String missingId = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The listener is added before discovery starts below, so servers found right away already
        // reach this fragment.
        SsdpDiscovery.getInstance().addListener(this);

        // сброс сохранённого USN и облачного дома локального центра
        ServerPreferences prefs = SslSocketFactoryProvider.deviceSettings;
        Logger3.logger.debug("eraseUsn");
        // Runs on every start, so returning to this step also drops any hub chosen earlier.
        prefs.setSlUsn("");
        StringFormatter.putString(prefs.authPrefs, "sl_house_id_cloud", "");

        ((ProgressBar) binding.presenter).setVisibility(View.VISIBLE);
        // A SocketException is only logged; the progress bar stays visible and nothing retries
        // here.
        try {
            SsdpDiscovery.getInstance().startLocalCenterDiscovery();
        } catch (SocketException exception) {
            Logger3.logException(exception);
        }
    }

    @Override
    public final void onDiscovered(final String url, final String server) {
        Logger3.logger.debug("onServerDiscovered %s %s", url, server);
        // requireActivity throws if the fragment is no longer attached when a result arrives.
        FragmentActivity fragmentActivity = requireActivity();
        // Posting through runOnUiThread lets the discovery callback come from any thread while
        // ResponseHandler touches the UI on the main thread.
        fragmentActivity.runOnUiThread(new ResponseHandler(
                this,
                url,
                server
        ));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Discovery is stopped before the listener is removed, and SslSocketFactoryProvider.trustAll is reset
        // to false on every stop.
        SsdpDiscovery.getInstance().stopDiscovery();
        SsdpDiscovery.getInstance().removeListener(this);
        SslSocketFactoryProvider.trustAll = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows use the item_local_hub layout, and selections are reported back to this fragment as
        // the adapter's listener.
        adapter.itemLayoutId = R.layout.item_local_hub;
        adapter.listener = this;
        adapter.filterEnabled = true;
        ((RecyclerView) binding.state).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.state).addItemDecoration(
                new ItemSpacingDecoration(
                        0
                )
        );
        ((RecyclerView) binding.state).setAdapter(adapter);
    }

    @Override
    public final void onPermissionResult(WifiNetwork wifi) {
        try {
            // localHubUrl is assigned before the calls that can throw, so after a
            // MalformedURLException it keeps the rejected value but navigateNext is never reached.
            localHubUrl = wifi.key;
            SslSocketFactoryProvider.deviceSettings.setLocalServerUrl(localHubUrl);
            SsdpDiscovery.getInstance().rememberUsn(localHubUrl);
            navigateNext();
        } catch (MalformedURLException urlException) {
            Logger3.logException(urlException);
            // The error snackbar is anchored to the root layout with a bottom margin of 12.
            SnackbarFactory.make(
                    (LinearLayout) binding.holder,
                    getString(R.string.wrong_server_url),
                    0,
                    null,
                    Orientation.HORIZONTAL,
                    null,
                    new SnackbarMargins(0, 0, 0, 12),
                    Edge.BOTTOM,
                    null,
                    true
            ).show();
        }
    }

    @Override
    public final void onCancel() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerAvailable(NetworkMessage messages) {
        Logger3.logger.debug("onServerAvailable: %s", messages.isServerAvailable());
        WifiSelectorAdapter adapter = this.adapter;
        // The list is emptied on every NetworkMessage, whatever its content.
        adapter.items = new ArrayList<>();
        adapter.notifyDataSetChanged();
        // When the server is reported available, discovery is stopped and started again for a
        // fresh search; otherwise it is only stopped.
        if (messages.isServerAvailable()) {
            SsdpDiscovery.getInstance().stopDiscovery();
            ((ProgressBar) binding.presenter).setVisibility(View.VISIBLE);
            try {
                SsdpDiscovery.getInstance().startLocalCenterDiscovery();
            } catch (SocketException exception) {
                Logger3.logException(exception);
            }
        } else {
            ((ProgressBar) binding.presenter).setVisibility(View.VISIBLE);
            SsdpDiscovery.getInstance().stopDiscovery();
        }
    }
}
