/*
 * Final router wizard screen shown after adding a router failed. onCreateView inflates the layout,
 * checks that every required child exists and keeps a binding. onViewCreated then reports the add
 * error through CardTop, attaches the two FailedClickListener variants, and puts the animated icon
 * into router mode with ERROR status.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import com.google.firebase.messaging.ThreeViewBinding;

import routerwizard.FailedClickListener;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home.ui.view.CyberixAnimationSearchIcon;
import org.cyberix.android.app.smart_home.ui.view.StatusRouter;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class RouterAddingFailedFragment extends WizardStepFragment {
    public ThreeViewBinding binding;

    /**
     * Returns 0, the same value RouterFoundFragment gives when its status has no destination.
     */
    @Override
    public final int getNavigationId() {
        return 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_router_adding_failed, (ViewGroup) null, false);
        // i always holds the id being looked up, so the exception below names the first missing
        // view. For example, when buttonMain is absent, i is R.id.buttonMain at the throw.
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
                            // The layout root is expected to be a LinearLayout, and it becomes the
                            // fragment's view.
                            LinearLayout layout = (LinearLayout) view;
                            this.binding = new ThreeViewBinding(layout, cyberixButton, cyberixButton2, cyberixAnimationSearchIcon, 12);
                            return layout;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so coming back to this screen reports the error again.
        DeviceAlertHelper.reportAddDeviceError(requireContext());
        ((CyberixButton) this.binding.d).setOnClickListener(new FailedClickListener(this, 0));
        ((CyberixButton) this.binding.c).setOnClickListener(new FailedClickListener(this, 1));
        ((CyberixAnimationSearchIcon) this.binding.e).setRouterMode(true);
        ((CyberixAnimationSearchIcon) this.binding.e).applyStatus(StatusRouter.ERROR);
    }
}
