/*
 * Shows the success screen after an IR controller or hub has been added. Layout views are looked
 * up by id; the first missing one raises a NullPointerException naming its resource. Once the view
 * exists, the step reports success and stops the device manager. It then sets hub or IRC texts
 * from the same flag and refreshes either the local home model or the house, depending on local
 * mode.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.network2.SslSocketFactoryProvider;
import app.util2.SharedHelpers;
import app.home2.HomeViewModelLocal;
import app.ui.stage.WizardStepFragment;

import com.google.firebase.messaging.ThreeViewBinding;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class WifiIRCAddedFragment extends WizardStepFragment {

    public ThreeViewBinding binding;

    @Override
    public final int getBackgroundColorRes() {
        return R.color.bg;
    }

    @Override
    public final boolean isProcessAdding() {
        return true;
    }

    @Override
    public final boolean isProcessAddingScreen() {
        return true;
    }

    @Override
    public final int getNavigationId() {
        // Returns -1, meaning no stored wizard destination applies here; the next button's
        // listener handles leaving the screen.
        return -1;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The slide-in transition is set before super.onCreate.
        this.setEnterTransition(
            androidx.transition.TransitionInflater.from(this.requireContext())
                .inflateTransition(R.transition.slide_right)
        );
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_wifi_irc_added, null, false);
        // Bind the layout's views; the id of the first missing one ends up in the exception
        int missingId = R.id.description;
        // Assuming only `next` is missing, `missingId` has already moved to R.id.next when that
        // lookup fails. The exception then names the `next` resource; `half` and `successImage`
        // are checked only for presence and are not kept.
        TextView description = (TextView) SharedHelpers.findChildViewById(view, R.id.description);
        if (description != null) {
            missingId = R.id.half;
            if (SharedHelpers.findChildViewById(view, R.id.half) != null) {
                missingId = R.id.next;
                CyberixButton next = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.next);
                if (next != null) {
                    missingId = R.id.successImage;
                    if (SharedHelpers.findChildViewById(view, R.id.successImage) != null) {
                        missingId = R.id.title;
                        TextView title = (TextView) SharedHelpers.findChildViewById(view, R.id.title);
                        if (title != null) {
                            ConstraintLayout rootLayout = (ConstraintLayout) view;
                            this.binding = new ThreeViewBinding(rootLayout, description, next, title, 15);
                            return rootLayout;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DeviceAlertHelper.reportAddDeviceSuccess(this.requireContext());
        // The device search is stopped here because adding is finished once this screen appears.
        this.getDeviceManager().cancelAddDevice(this.getHubKey());
        ((TextView) this.binding.e).setText(SslSocketFactoryProvider.isProcessAddingIrc() ? R.string.hub_added : R.string.irc_added);
        ((TextView) this.binding.c).setText(SslSocketFactoryProvider.isProcessAddingIrc() ? R.string.hub_added_wizard : R.string.irc_added_wizard);
        ((CyberixButton) this.binding.d).setOnClickListener(new WifiDialogClickListener(2, this));
        this.resetProgress();
        // Local mode refreshes the shared home view model; otherwise the selected house is
        // reloaded so the new controller is listed.
        if (app.network2.SslSocketFactoryProvider.isOfflineMode()) {
            HomeViewModelLocal.getInstance().refresh();
        } else {
            this.getHouse().refresh();
        }
    }
}
