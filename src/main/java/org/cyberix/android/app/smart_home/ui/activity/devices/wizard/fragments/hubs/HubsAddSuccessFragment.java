/*
 * Shows the success screen after a hub is added and picks the hub photo from the hubType string in
 * the fragment arguments. h0 wires the complete button, compares hubType with the names in
 * HubsProcessAddingFragment.HubTypes, and then clears progress.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import app.ui.binding.MaterialButtonImageBinding;
import drawables.DrawableUtils;
import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.R;

public class HubsAddSuccessFragment
extends WizardStepFragment {
    public MaterialButtonImageBinding binding;

    @Override
    public final int getNavigationId() {
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_add_success_hubs, null, false);
        // n records the id being checked, so a missing complete or hubIcon view is named in the
        // exception.
        int n = R.id.complete;
        MaterialButton materialButton = (MaterialButton)SharedHelpers.findChildViewById(view, R.id.complete);
        if (materialButton != null) {
            n = R.id.hubIcon;
            ImageView imageView = (ImageView)SharedHelpers.findChildViewById(view, R.id.hubIcon);
            if (imageView != null) {
                LinearLayout layout = (LinearLayout)view;
                this.binding = new MaterialButtonImageBinding(layout, materialButton, imageView, 0);
                return layout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.binding.button.setOnClickListener((View.OnClickListener)new HubsClickHandler(this, 3));
        BaseBundle arguments = getArguments();
        // Defaults to an empty string so the comparisons below never see null, whether the
        // arguments or the key are missing.
        String hubType = "";
        if (arguments != null) {
            hubType = arguments.getString("hubType", "");
        }
        // RG-Zigbee gives the router photo, and SH-130 or SH-131 gives the SH-130 Pro photo.
        // Anything else gives the sh_10_20 photo, including the empty default. For example, SH-131
        // fails the RG check, then fails the neither-130-nor-131 test and reaches the last branch.
        if (hubType.equals(HubsProcessAddingFragment.HubTypes.RG.getType())) {
            this.binding.image.setImageDrawable(DrawableUtils.getDrawable(R.drawable.device_photo_router, this.requireContext()));
        } else if (!hubType.equals(HubsProcessAddingFragment.HubTypes.SH_130.getType()) && !hubType.equals(HubsProcessAddingFragment.HubTypes.SH_131.getType())) {
            this.binding.image.setImageDrawable(DrawableUtils.getDrawable(R.drawable.device_photo_sh_10_20, this.requireContext()));
        } else {
            this.binding.image.setImageDrawable(DrawableUtils.getDrawable(R.drawable.device_photo_sh_130_pro, this.requireContext()));
        }
        this.resetProgress();
    }
}
