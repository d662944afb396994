/*
 * Builds the wizard page that lists Wi-Fi networks. The constructor checks that thirteen child
 * views exist and packs the root and seven of them into a ListLayoutBinding. It then creates a
 * ScanCallback, stores it in the shared adapter's typeSelection, makes it the ListView's adapter
 * and gives it a WifiListStateListener. It also wires the manual-add, back, previous and refresh
 * controls to WifiListClickListener types 0 to 3. passCredentials moves forward: it puts the
 * chosen network and the next position into a Bundle on the adapter, lets the adapter handle that
 * position, and then selects the next page.
 */
package app.controllers.wizard;

import app.common.ui.ScanCallback;
import app.dispatch5.WifiNetwork;
import app.ui.binding.ListLayoutBinding;

import android.os.Bundle;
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

import logging.Logger3;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;

public final class WifiListViewHolder extends RecyclerView.ViewHolder {
    /**
     * The constructor leaves this at 0; WifiListClickListener and passCredentials derive the
     * neighbouring page indexes from it.
     */
    public int position;
    /**
     * Shared wizard adapter; this holder writes typeSelection and wifiCredsArgs on it and reaches
     * the page controller through it.
     */
    public final ControllersWizardAdapter adapter;

    public WifiListViewHolder(ControllersWizardAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        Logger3.Logger2.log("ViewHolderWifiNetworksList create");
        // Id of the view reported when a required view is missing.
        int missingId = R.id.backButton;
        // Each lookup first sets missingId to its own id, so a null result leaves that id for the
        // message. For example, if every view up to wifi_list is present but wifi_list is absent,
        // the exception names wifi_list.
        ImageView backButton = (ImageView) SharedHelpers.findChildViewById(itemView, R.id.backButton);
        if (backButton != null) {
            missingId = R.id.btn_refresh;
            ImageView refreshButton = (ImageView) SharedHelpers.findChildViewById(itemView, R.id.btn_refresh);
            if (refreshButton != null) {
                missingId = R.id.customToolbar;
                if ((LinearLayout) SharedHelpers.findChildViewById(itemView, R.id.customToolbar) != null) {
                    missingId = R.id.image;
                    if ((ImageView) SharedHelpers.findChildViewById(itemView, R.id.image) != null) {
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
                                            missingId = R.id.wifiListSummary;
                                            if ((TextView) SharedHelpers.findChildViewById(itemView,
                                                    R.id.wifiListSummary) != null) {
                                                missingId = R.id.wifi_network_manual_add;
                                                TextView manualAdd = (TextView) SharedHelpers.findChildViewById(
                                                        itemView, R.id.wifi_network_manual_add);
                                                if (manualAdd != null) {
                                                    missingId = R.id.wifi_network_permission_error_layout;
                                                    RelativeLayout permissionErrorLayout =
                                                            (RelativeLayout) SharedHelpers.findChildViewById(itemView,
                                                                    R.id.wifi_network_permission_error_layout);
                                                    if (permissionErrorLayout != null) {
                                                        missingId = R.id.wifi_network_title;
                                                        if ((TextView) SharedHelpers.findChildViewById(itemView,
                                                                R.id.wifi_network_title) != null) {
                                                            // Views that were only checked for presence are not
                                                            // kept. The binding holds the root plus the back,
                                                            // refresh, previous, error summary, list, manual-add
                                                            // and permission-error views.
                                                            ListLayoutBinding binding = new ListLayoutBinding(
                                                                    (ConstraintLayout) itemView, backButton,
                                                                    refreshButton, prevButton, errorSummary,
                                                                    networkList, manualAdd, permissionErrorLayout);

                                                            // Each construction replaces typeSelection with a
                                                            // new ScanCallback. The same instance gets its
                                                            // listener next and becomes the ListView's adapter
                                                            // below.
                                                            adapter.typeSelection = new ScanCallback(
                                                                    itemView.getContext(), new MultiCallback(1));
                                                            // The listener gets this page's binding and the
                                                            // wifi_networks_not_found string; the scan page
                                                            // passes controller_not_found instead.
                                                            adapter.typeSelection.listener = new WifiListStateListener(
                                                                    binding, R.string.wifi_networks_not_found);

                                                            manualAdd.setOnClickListener(
                                                                    new WifiListClickListener(this, 0));
                                                            networkList.setAdapter(adapter.typeSelection);
                                                            backButton.setOnClickListener(
                                                                    new WifiListClickListener(this, 1));
                                                            prevButton.setOnClickListener(
                                                                    new WifiListClickListener(this, 2));
                                                            // The refresh button uses type 3, which
                                                            // WifiListClickListener handles in its default case
                                                            // by passing the position to updateNetworkListPage.
                                                            refreshButton.setOnClickListener(
                                                                    new WifiListClickListener(this, 3));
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
        // Reached only when some lookup returned null; getResourceName turns missingId into its
        // package:type/name text for the message.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * putParcelable stores the WIFI_CREDS key even when the value is null, as with the manual-add
     * click, so containsKey is true and handlePassedPosition runs. For example, at position 2 the
     * bundle holds 3, the adapter handles 3, and page 3 is selected.
     */
    public final void passCredentials(WifiNetwork wifiNetwork) {
        Bundle args = new Bundle();
        args.putParcelable("WIFI_CREDS", wifiNetwork);
        int nextPosition = this.position + 1;
        args.putInt("position", nextPosition);

        ControllersWizardAdapter adapter = this.adapter;
        Logger3.Logger2.log("passBundle %s", args);
        // The bundle is stored on the adapter before handlePassedPosition runs, which reads the
        // position back from adapter.wifiCredsArgs rather than from the local args.
        adapter.wifiCredsArgs = args;
        if (args.containsKey("WIFI_CREDS")) {
            adapter.handlePassedPosition(adapter.wifiCredsArgs.getInt("position"));
        }
        // The page is selected last, after the adapter already holds the new arguments.
        adapter.controller.selectPage(nextPosition);
    }
}
