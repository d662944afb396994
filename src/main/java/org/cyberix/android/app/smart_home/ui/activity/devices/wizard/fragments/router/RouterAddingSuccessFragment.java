/*
 * Final router wizard screen shown after a router was added. It builds its binding after checking
 * that every required child view exists. On view creation it reports success through CardTop and
 * shows the router model passed in the KEY_ROUTER_INFO argument. It then wires two
 * SuccessClickListener variants, sets the icon to router mode with SUCCESSFUL status, and asks the
 * house data to refresh.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router;

import app.ui.binding.SearchBarBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import routerwizard.SuccessClickListener;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home.ui.view.CyberixAnimationSearchIcon;
import org.cyberix.android.app.smart_home.ui.view.StatusRouter;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.device.DeviceInfo;

public class RouterAddingSuccessFragment extends WizardStepFragment {
    public SearchBarBinding binding;

    @Override
    public final boolean isProcessAdding() {
        return true;
    }

    @Override
    public final int getNavigationId() {
        return 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_router_adding_success, (ViewGroup) null, false);
        // i tracks the id currently being looked up, so the exception names the first view missing
        // from fragment_router_adding_success.
        int i = R.id.buttonAddition;
        CyberixButton cyberixButton = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonAddition);
        if (cyberixButton != null) {
            i = R.id.buttonMain;
            CyberixButton cyberixButton2 = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonMain);
            if (cyberixButton2 != null) {
                i = R.id.routerIcon;
                CyberixAnimationSearchIcon cyberixAnimationSearchIcon = (CyberixAnimationSearchIcon) SharedHelpers.findChildViewById(view, R.id.routerIcon);
                if (cyberixAnimationSearchIcon != null) {
                    i = R.id.textSubtitle;
                    TextView textView = (TextView) SharedHelpers.findChildViewById(view, R.id.textSubtitle);
                    if (textView != null) {
                        i = R.id.textTitle;
                        TextView textView2 = (TextView) SharedHelpers.findChildViewById(view, R.id.textTitle);
                        if (textView2 != null) {
                            LinearLayout layout = (LinearLayout) view;
                            this.binding = new SearchBarBinding(layout, cyberixButton, cyberixButton2, cyberixAnimationSearchIcon, textView, 0);
                            return layout;
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Success is reported on every view creation, including returns to this screen.
        DeviceAlertHelper.reportAddDeviceSuccess(requireContext());
        this.binding.secondaryButton.setOnClickListener(new SuccessClickListener(this, 0));
        // Filled by RouterSearchFragment.onRouterFound. When the argument is absent, the text
        // keeps its layout default; when model is null, an empty string is shown instead.
        DeviceInfo deviceInfo = (DeviceInfo) this.getArguments().getSerializable("KEY_ROUTER_INFO");
        if (deviceInfo != null) {
            TextView textView = this.binding.hintText;
            String str = deviceInfo.model;
            if (str == null) {
                str = "";
            }
            textView.setText(str);
        }
        this.binding.primaryButton.setOnClickListener(new SuccessClickListener(this, 1));
        this.binding.searchIcon.setRouterMode(true);
        // The icon is put in router mode before its status is applied, as on the other router
        // screens.
        this.binding.searchIcon.applyStatus(StatusRouter.SUCCESSFUL);
        // House data is refreshed only after the screen is fully set up.
        getHouse().refresh();
    }
}
