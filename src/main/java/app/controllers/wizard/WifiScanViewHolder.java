/*
 * Builds a wizard page whose ListView is fed by a ScanCallback and that shows controller_not_found
 * as its empty message. The constructor checks that fourteen child views exist and groups the root
 * and six of them into a ListLayoutBinding. The new ScanCallback becomes both the list's adapter
 * and the shared adapter's connectionSelection, and it gets a WifiListStateListener. Back,
 * previous and refresh are wired to WifiScanClickListener types 0, 1 and 2.
 */
package app.controllers.wizard;

import app.common.ui.ScanCallback;
import app.ui.binding.ListLayoutBinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


import app.util2.SharedHelpers;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home.ui.view.AnimateProgressView;
import org.cyberix.android.app.smart_home_services.R;

public final class WifiScanViewHolder extends RecyclerView.ViewHolder {
    /**
     * The constructor leaves this at 0; WifiScanClickListener steps back to position - 1 or passes
     * it to updateNetworkListPage.
     */
    public int position;
    /**
     * Shared wizard adapter; each construction of this holder replaces its connectionSelection.
     */
    public final ControllersWizardAdapter adapter;

    public WifiScanViewHolder(ControllersWizardAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        // Id of the view reported when a required view is missing.
        int missingId = R.id.backButton;
        // Before each lookup missingId is set to that lookup's id, so the first null result
        // decides the message. For example, if iot_search_progress is absent, the exception names
        // it even when the later views are present.
        ImageView backButton = (ImageView) SharedHelpers.findChildViewById(itemView, R.id.backButton);
        if (backButton != null) {
            missingId = R.id.btn_refresh;
            ImageView refreshButton = (ImageView) SharedHelpers.findChildViewById(itemView, R.id.btn_refresh);
            if (refreshButton != null) {
                missingId = R.id.customToolbar;
                if ((LinearLayout) SharedHelpers.findChildViewById(itemView, R.id.customToolbar) != null) {
                    missingId = R.id.image;
                    if ((ImageView) SharedHelpers.findChildViewById(itemView, R.id.image) != null) {
                        missingId = R.id.iot_search_progress;
                        if ((AnimateProgressView) SharedHelpers.findChildViewById(itemView,
                                R.id.iot_search_progress) != null) {
                            missingId = R.id.prevButton;
                            Button prevButton = (Button) SharedHelpers.findChildViewById(itemView, R.id.prevButton);
                            if (prevButton != null) {
                                missingId = R.id.relativeLayout;
                                if ((RelativeLayout) SharedHelpers.findChildViewById(itemView,
                                        R.id.relativeLayout) != null) {
                                    missingId = R.id.wifi_error_summary;
                                    TextView errorSummary = (TextView) SharedHelpers.findChildViewById(itemView,
                                            R.id.wifi_error_summary);
                                    if (errorSummary != null) {
                                        missingId = R.id.wifiImageLayout;
                                        if ((FrameLayout) SharedHelpers.findChildViewById(itemView,
                                                R.id.wifiImageLayout) != null) {
                                            missingId = R.id.wifi_list;
                                            ListView networkList = (ListView) SharedHelpers.findChildViewById(itemView,
                                                    R.id.wifi_list);
                                            if (networkList != null) {
                                                missingId = R.id.wifi_network_explanation;
                                                if ((TextView) SharedHelpers.findChildViewById(itemView,
                                                        R.id.wifi_network_explanation) != null) {
                                                    missingId = R.id.wifi_network_manual_add;
                                                    // The manual-add view must exist, but unlike on the
                                                    // network list page it is neither bound nor given a
                                                    // click handler here.
                                                    if ((TextView) SharedHelpers.findChildViewById(itemView,
                                                            R.id.wifi_network_manual_add) != null) {
                                                        missingId = R.id.wifi_network_permission_error_layout;
                                                        RelativeLayout permissionErrorLayout =
                                                                (RelativeLayout) SharedHelpers.findChildViewById(
                                                                        itemView,
                                                                        R.id.wifi_network_permission_error_layout);
                                                        if (permissionErrorLayout != null) {
                                                            missingId = R.id.wifi_network_title;
                                                            if ((TextView) SharedHelpers.findChildViewById(itemView,
                                                                    R.id.wifi_network_title) != null) {
                                                                // This seven-argument ListLayoutBinding takes no
                                                                // manual-add view, so the binding holds the root
                                                                // plus back, refresh, previous, error summary, list
                                                                // and permission-error views.
                                                                ListLayoutBinding binding = new ListLayoutBinding(
                                                                        (ConstraintLayout) itemView, backButton,
                                                                        refreshButton, prevButton, errorSummary,
                                                                        networkList, permissionErrorLayout);

                                                                // The assignment expression stores the new
                                                                // ScanCallback on the adapter and passes the same
                                                                // instance to the ListView in one step, replacing
                                                                // any earlier connectionSelection.
                                                                networkList.setAdapter(adapter.connectionSelection =
                                                                        new ScanCallback(itemView.getContext(),
                                                                                new MultiCallback(0)));

                                                                // The listener is attached after the list adapter is
                                                                // set, with controller_not_found where the network
                                                                // list page uses wifi_networks_not_found.
                                                                adapter.connectionSelection.listener =
                                                                        new WifiListStateListener(binding, R.string.controller_not_found);

                                                                // Back and previous both step to position - 1;
                                                                // refresh uses type 2, which the listener handles in
                                                                // its default case.
                                                                backButton.setOnClickListener(
                                                                        new WifiScanClickListener(this, 0));
                                                                prevButton.setOnClickListener(
                                                                        new WifiScanClickListener(this, 1));
                                                                refreshButton.setOnClickListener(
                                                                        new WifiScanClickListener(this, 2));
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns missingId into its
        // package:type/name text, and that text is thrown inside a NullPointerException.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
