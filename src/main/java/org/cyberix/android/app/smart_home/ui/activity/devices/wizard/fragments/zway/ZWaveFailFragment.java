/*
 * Shows a failure screen in the device-adding wizard, which either reports the device as already
 * added or lets the user continue past an error. The choice rests on isAlreadyAdded, which reads
 * an error code from the fragment arguments, and isProcessAdding is its negation. onCreateView
 * checks the fragment_dsk_failed layout and keeps a binding, and onViewCreated fills that binding
 * with texts, an image and a ZwaveFailClickListener. The next destination is toPatterns or
 * toEndSetup, chosen by HAS_PATTERNS_KEY.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway;

import app.ui.binding.StepCameraAbilityBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.SharedHelpers;

import systembars.SystemBars;

import app.ui.stage.WizardStepFragment;

import app.wizard.pending.ZwaveFailClickListener;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class ZWaveFailFragment extends WizardStepFragment {

    public StepCameraAbilityBinding binding;

    @Override
    public final int getNavigationId() {
        // A missing HAS_PATTERNS_KEY reads as false, which sends the wizard to toEndSetup.
        return getArguments().getBoolean("HAS_PATTERNS_KEY")
                ? R.id.toPatterns
                : R.id.toEndSetup;
    }

    @ColorRes
    @Override
    public final int getBackgroundColorRes() {
        return R.color.bg;
    }

    @Override
    public final boolean isProcessAdding() {
        return !isAlreadyAdded();
    }

    public final boolean isAlreadyAdded() {
        // Screen types 13 and 16 are the Matter variants of this screen
        if (screenType != 13 && screenType != 16) {
            // A missing code defaults to -1, so only an explicit 0 counts as already added; any
            // other value is treated as a plain failure.
            return getArguments().getInt("ZWAVE_ERROR_CODE", -1) == 0;
        }
        // Same rule for the other screen types, with the Matter key in place of the Z-Wave one.
        return getArguments().getInt("MATTER_ALREADY_ADDED_CODE", -1) == 0;
    }

    @androidx.annotation.Nullable
    @Override
    public final View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        // Same check-then-throw pattern as the other wizard steps: i tracks the ID being checked
        // so the exception can name it.
        final View view = inflater.inflate(R.layout.fragment_dsk_failed, null, false);
        int i = R.id.description;
        TextView description = SharedHelpers.findChildViewById(view, R.id.description);
        if (description != null) {
            i = R.id.image;
            ImageView image = SharedHelpers.findChildViewById(view, R.id.image);
            if (image != null) {
                i = R.id.next;
                CyberixButton next = SharedHelpers.findChildViewById(view, R.id.next);
                if (next != null) {
                    i = R.id.title;
                    TextView title = SharedHelpers.findChildViewById(view, R.id.title);
                    if (title != null) {
                        // onViewCreated reads these views back through the binding's fields with
                        // casts, so the constructor's argument order must match those casts.
                        binding = new StepCameraAbilityBinding((ViewGroup) (LinearLayout) view, (Object) description,
                                (Object) image, next, (View) title, 2);
                        return (LinearLayout) view;
                    }
                }
            }
        }
        // Reached when any lookup returned null, and names the resource ID left in i.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both bar colour arguments use the same bg resource that getBackgroundColorRes reports.
        Window window = requireActivity().getWindow();
        Integer color = R.color.bg;
        SystemBars.applySystemBarColors(window, color, color, true);
        // The error is reported every time this view is created, including the already-added case.
        DeviceAlertHelper.reportAddDeviceError(requireContext());

        // Cancel goes through the wizard's device manager before the buttons are wired, and it runs in
        // both branches.
        getDeviceManager().cancelAddDevice(getHubKey());

        // In the already-added branch the texts switch to already-added messages, the button keeps
        // its layout label and gets listener variant 0. Otherwise the button is relabelled next
        // and gets variant 1.
        if (isAlreadyAdded()) {
            ((TextView) binding.viewModel).setText(R.string.device_with_qr_already_added);
            ((TextView) binding.factoryProducer).setText(R.string.device_with_qr_already_added_description);
            ((CyberixButton) binding.storeProducer).setOnClickListener(new ZwaveFailClickListener(this, 0));

            // Matter screens also swap the image for the Matter logo.
            if (screenType == 13 || screenType == 16) {
                ((ImageView) binding.extrasProducer).setImageResource(R.drawable.logo_matter);

                // Manual Matter adding overwrites the texts set just above, so this block must
                // stay after them; a missing flag reads as false.
                if (getArguments().getBoolean("MATTER_MANUAL_ADDING_KEY", false)) {
                    ((TextView) binding.viewModel).setText(R.string.device_manually_added_title);
                    ((TextView) binding.factoryProducer).setText(R.string.device_manually_already_added_description);
                }
            }
        } else {
            ((CyberixButton) binding.storeProducer).setText(R.string.next);
            ((CyberixButton) binding.storeProducer).setOnClickListener(new ZwaveFailClickListener(this, 1));
        }
    }
}
