/*
 * Shows the closing screen of local-server hub setup. When the view is ready, h0 reports a
 * successful addition, asks the device manager to refresh and wires the complete button. It shows
 * the SH-130 Pro photo for two screen types and then clears progress. getNavigationId returns -1
 * instead of a route.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.binding.ButtonImageBinding;
import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class EndSetupLocalServerFragment
extends WizardStepFragment {
    public ButtonImageBinding binding;

    @Override
    public final int getNavigationId() {
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_end_setup_local_server, null, false);
        // n follows the view being looked up, so the thrown message names whichever of complete or
        // localHubImage is absent.
        int n = R.id.complete;
        CyberixButton cyberixButton = (CyberixButton)SharedHelpers.findChildViewById(view, R.id.complete);
        if (cyberixButton != null) {
            n = R.id.localHubImage;
            ImageView imageView = (ImageView)SharedHelpers.findChildViewById(view, R.id.localHubImage);
            if (imageView != null) {
                LinearLayout layout = (LinearLayout)view;
                this.binding = new ButtonImageBinding(layout, cyberixButton, imageView, 1);
                return layout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    @Override
    public final void onDestroyView() {
        // The binding is dropped before super.Y runs; h0 reads it, so it is only usable between W
        // and Y.
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        DeviceAlertHelper.reportAddDeviceSuccess(this.requireContext());
        this.getDeviceManager().refresh();
        this.binding.button.setOnClickListener((View.OnClickListener)new HubsClickHandler(this, 2));
        int n = this.screenType;
        // Only screen types 15 and 21 change the image; any other value keeps the photo set in the
        // layout.
        if (n == 15 || n == 21) {
            ImageView imageView = this.binding.image;
            imageView.setImageDrawable(imageView.getContext().getDrawable(R.drawable.device_photo_sh130_pro));
        }
        this.resetProgress();
    }
}
