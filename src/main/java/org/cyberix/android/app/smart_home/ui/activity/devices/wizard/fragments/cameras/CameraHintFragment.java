/*
 * Shows the camera-adding hint screen and leads on to the hub list. W inflates the layout and
 * checks that help, image, next, summary and title all exist. It keeps only the root and the next
 * button in a ButtonRowBinding. h0 then sets a ClickListener tagged 27 on that button. getArgs
 * decides which bundle travels with this step.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras;

import app.ui.binding.ButtonRowBinding;


import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.network2.SslSocketFactoryProvider;

import app.ui.stage.WizardStepFragment;

import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class CameraHintFragment extends WizardStepFragment {

    public ButtonRowBinding hintBinding;

    // Without own arguments, the house key is passed on when the setting is on.
    @Override
    public final Bundle getArgs() {
        // Existing arguments always win. A new bundle holding only HOUSE_KEY is built only when
        // the setting is enabled and there are no arguments, and every such call builds a fresh bundle.
        if (!SslSocketFactoryProvider.deviceSettings.isEnabled() || getArguments() != null) {
            return getArguments();
        }

        Bundle args = new Bundle();
        args.putString("HOUSE_KEY", getHouseKey());
        return args;
    }

    @Override
    public final int getNavigationId() {
        return R.id.toHubList;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.layout_cyberix_camera_adding,
                null,
                false
        );

        // The views are checked in order and the first missing one sets missingId. Help is checked
        // first, so a layout missing both help and title reports help.
        int missingId;
        CyberixButton help = SharedHelpers.findChildViewById(root, R.id.help);
        if (help != null) {
            ImageView image = SharedHelpers.findChildViewById(root, R.id.image);
            if (image != null) {
                CyberixButton next = SharedHelpers.findChildViewById(root, R.id.next);
                if (next != null) {
                    TextView summary = SharedHelpers.findChildViewById(root, R.id.summary);
                    if (summary != null) {
                        TextView title = SharedHelpers.findChildViewById(root, R.id.title);
                        if (title != null) {
                            LinearLayout layout = (LinearLayout) root;
                            // Only next is stored; the other four views are checked for presence
                            // but not kept.
                            hintBinding = new ButtonRowBinding(layout, next, 1);
                            return layout;
                        }
                        missingId = R.id.title;
                    } else {
                        missingId = R.id.summary;
                    }
                } else {
                    missingId = R.id.next;
                }
            } else {
                missingId = R.id.image;
            }
        } else {
            missingId = R.id.help;
        }
        // getResourceName turns the missing id into its resource name, so the exception message
        // names the view that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hintBinding.button.setOnClickListener(new CameraHintContinueClick(this));
    }
}
