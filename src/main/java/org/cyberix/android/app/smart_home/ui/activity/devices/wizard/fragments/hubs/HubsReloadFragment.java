/*
 * Shows the reload screen for a hub and picks its photo from the hubType argument, using the same
 * three-way choice as the success screen. h0 wires the complete button with HubsClickHandler
 * variant 4, and each branch sets the image and returns.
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

public class HubsReloadFragment
extends WizardStepFragment {
    public MaterialButtonImageBinding binding;

    @Override
    public final int getNavigationId() {
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_reload_hubs, null, false);
        // n names the view being checked. help must exist but is not kept, while complete and
        // hubIcon go into the binding.
        int n = R.id.complete;
        MaterialButton materialButton = (MaterialButton)SharedHelpers.findChildViewById(view, R.id.complete);
        if (materialButton != null) {
            n = R.id.help;
            if ((MaterialButton)SharedHelpers.findChildViewById(view, R.id.help) != null) {
                n = R.id.hubIcon;
                ImageView imageView = (ImageView)SharedHelpers.findChildViewById(view, R.id.hubIcon);
                if (imageView != null) {
                    LinearLayout layout = (LinearLayout)view;
                    this.binding = new MaterialButtonImageBinding(layout, materialButton, imageView, 1);
                    return layout;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.binding.button.setOnClickListener((View.OnClickListener)new HubsClickHandler(this, 4));
        BaseBundle arguments = getArguments();
        // The empty default keeps the equals calls free of null. Writing the value back means the
        // key is always present afterwards, holding at least the empty string.
        String hubType = "";
        if (arguments != null) {
            hubType = arguments.getString("hubType", "");
            arguments.putString("hubType", hubType);
        }
        // For example, SH-130 skips the router branch, fails the neither-130-nor-131 test and gets
        // the SH-130 Pro photo; an unknown or empty value gets the sh_10_20 photo.
        if (hubType.equals(HubsProcessAddingFragment.HubTypes.RG.getType())) {
            this.binding.image.setImageDrawable(DrawableUtils.getDrawable(R.drawable.device_photo_router, this.requireContext()));
            return;
        }
        // This test is true only when hubType is neither SH-130 nor SH-131.
        if (!hubType.equals(HubsProcessAddingFragment.HubTypes.SH_130.getType()) && !hubType.equals(HubsProcessAddingFragment.HubTypes.SH_131.getType())) {
            this.binding.image.setImageDrawable(DrawableUtils.getDrawable(R.drawable.device_photo_sh_10_20, this.requireContext()));
            return;
        }
        this.binding.image.setImageDrawable(DrawableUtils.getDrawable(R.drawable.device_photo_sh_130_pro, this.requireContext()));
    }
}
