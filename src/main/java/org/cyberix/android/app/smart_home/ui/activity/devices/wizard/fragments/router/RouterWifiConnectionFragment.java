/*
 * Shows the router-adding step of the wizard, which either blocks router adding or skips itself
 * automatically. onCreateView inflates the layout and checks it, then onViewCreated wires the two
 * buttons and loads the device from the activity or from the intent that launched it. If a device
 * exists, onViewCreated shows a two-button dialog and stops. Otherwise it asks ConnectivityManager
 * about the active network and moves on at once when that network is Wi-Fi with internet. The
 * dialog field is shared between onViewCreated, which replaces it, and onDestroyView, which
 * dismisses it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.SharedHelpers;

import app.ui.stage.WizardStepFragment;

import app.ui.router.AlertClickListener;
import app.ui.router.AlertIconListener;

import app.ui.holders.IrSetCommand2Binding;

import app.ui.widgets.TwoButtonDialog;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.device.Device;

public class RouterWifiConnectionFragment extends WizardStepFragment {
    public IrSetCommand2Binding binding;

    public TwoButtonDialog dialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view carries no container layout params until the
        // fragment manager attaches it.
        View view = inflater.inflate(R.layout.fragment_router_wifi_connection, null, false);

        // i always holds the id about to be looked up, so when a lookup returns null the exception
        // below names the first missing view; all five views must exist before the binding is
        // built.
        int i = R.id.buttonAddition;
        CyberixButton buttonAddition = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonAddition);
        if (buttonAddition != null) {
            i = R.id.buttonMain;
            CyberixButton buttonMain = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonMain);
            if (buttonMain != null) {
                i = R.id.textSubtitle;
                TextView textSubtitle = (TextView) SharedHelpers.findChildViewById(view, R.id.textSubtitle);
                if (textSubtitle != null) {
                    i = R.id.textTitle;
                    TextView textTitle = (TextView) SharedHelpers.findChildViewById(view, R.id.textTitle);
                    if (textTitle != null) {
                        i = R.id.wifiIcon;
                        ImageView wifiIcon = (ImageView) SharedHelpers.findChildViewById(view, R.id.wifiIcon);
                        if (wifiIcon != null) {
                            binding = new IrSetCommand2Binding((LinearLayout) view, buttonAddition, buttonMain, 12);
                            return view;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final int getNavigationId() {
        // Fixed destination for this step; neither the dialog nor the connectivity check changes
        // it.
        return R.id.toRouterSearch;
    }

    @Override
    public final void onDestroyView() {
        // Dismissing the dialog and clearing the field keeps it from outliving its view, and lets
        // onViewCreated start fresh if the view is recreated.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((CyberixButton) binding.secondView).setOnClickListener(new AlertClickListener(this, 0));
        ((CyberixButton) binding.firstView).setOnClickListener(new AlertClickListener(this, 1));

        WizardActivity activity = getWizardActivity();
        if (activity != null) {
            if (activity.device == null) {
                // The intent is read only while the activity has no device yet, so the value is
                // cached on the activity and later visits reuse the same object; if the extra is
                // absent, the field stays null and the connectivity check runs.
                activity.device = (Device) activity.getIntent().getSerializableExtra("device");
            }

            // A device is already being added, so router adding is offered as unavailable
            if (activity.device != null) {
                // Drops any earlier dialog before replacing it, so a recreated view does not stack
                // a second dialog on the first.
                if (dialog != null) {
                    dialog.dismiss();
                }

                dialog = new TwoButtonDialog(
                        requireContext(),
                        getString(R.string.adding_unavailable),
                        getString(R.string.router_adding_unavailable_description),
                        getString(R.string.to_main),
                        getString(R.string.to_router)
                );

                // Indices 0 and 1 tell AlertIconListener which button was pressed: the left one is
                // labelled to_main and the right one to_router.
                dialog.leftClickAction = new AlertIconListener(this, 0);
                dialog.rightClickAction = new AlertIconListener(this, 1);
                dialog.showDualButtons();
                // Returning skips the connectivity check, so the wizard never moves on by itself
                // while the unavailable dialog is up.
                return;
            }
        }

        ConnectivityManager manager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = manager.getActiveNetwork();
        // getActiveNetwork may return null when nothing is connected; the capabilities are then
        // null too, and isLocal is false.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);

        // Wi-Fi transport and internet capability are both required. For example, a cellular
        // connection with internet, or a Wi-Fi network without internet, keeps the user on this
        // screen with its two buttons.
        boolean isLocal = (capabilities != null) &&
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        if (isLocal) {
            navigateNext();
        }
    }
}
