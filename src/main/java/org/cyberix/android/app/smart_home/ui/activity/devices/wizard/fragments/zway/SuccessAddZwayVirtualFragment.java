/*
 * Presents a device-wizard step built from the fragment_success_add_zway_virtual layout, and gives
 * the wizard its navigation target, background colour and adding-process flags. onCreateView
 * inflates the layout, checks that every required child view exists and stores a binding.
 * onViewCreated then attaches a ClickDispatcher through that binding, so it depends on
 * onCreateView having run first. Navigation always leads to toFirstSetup.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.databinding.FragmentSuccessAddZwayVirtualBinding;

import app.ui.stage.WizardStepFragment;


import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class SuccessAddZwayVirtualFragment extends WizardStepFragment {

    /**
     * Set only by onCreateView, after all required views were found; it stays null if inflation
     * fails the checks.
     */
    public FragmentSuccessAddZwayVirtualBinding binding;

    /**
     * Wizard destination used when moving on from this step.
     */
    @Override
    @IdRes
    public final int getNavigationId() {
        return R.id.toFirstSetup;
    }

    @ColorRes
    @Override
    public final int getBackgroundColorRes() {
        return R.color.bg;
    }

    /**
     * Both adding flags are always true, so this screen always counts as part of the device-adding
     * process.
     */
    @Override
    public final boolean isProcessAdding() {
        return true;
    }

    @Override
    public final boolean isProcessAddingScreen() {
        return true;
    }

    @Override
    public final View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        // Inflated with no parent and attachToRoot false, so no container layout params are
        // applied here; the fragment framework attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_success_add_zway_virtual, null, false);
        // i always holds the ID being checked, so the exception below names the first missing
        // view; for example, if next is absent, the checks stop with i equal to R.id.next.
        int i = R.id.description;
        TextView description = SharedHelpers.findChildViewById(view, R.id.description);
        if (description != null) {
            i = R.id.half;
            Guideline half = SharedHelpers.findChildViewById(view, R.id.half);
            if (half != null) {
                i = R.id.next;
                CyberixButton next = SharedHelpers.findChildViewById(view, R.id.next);
                if (next != null) {
                    i = R.id.successImage;
                    ImageView successImage = SharedHelpers.findChildViewById(view, R.id.successImage);
                    if (successImage != null) {
                        i = R.id.title;
                        TextView title = SharedHelpers.findChildViewById(view, R.id.title);
                        if (title != null) {
                            // Only the root and next go into the binding; description, half,
                            // successImage and title are looked up just to prove they exist.
                            binding = new FragmentSuccessAddZwayVirtualBinding((ConstraintLayout) view, next);
                            return (ConstraintLayout) view;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the ID left in i into a
        // readable name for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Uses the binding from onCreateView; the dispatcher receives this fragment so the click can
     * act on it.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.next.setOnClickListener(v -> onNextScreen());
    }
}
