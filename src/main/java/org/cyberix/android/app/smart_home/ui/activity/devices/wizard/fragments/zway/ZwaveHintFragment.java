/*
 * Shows a hint step in the device wizard, built from the fragment_zwave_hint layout with a help
 * button and a next button. onCreateView checks each required child view and keeps the root and
 * both buttons in a ScreenViewHolder. onViewCreated colours the system bars and gives each button
 * a ZwaveHintClickListener bound to this fragment, using variants 0 and 1. The wizard moves on to
 * toSuccessAdd.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.util2.SharedHelpers;

import systembars.SystemBars;

import app.ui.stage.WizardStepFragment;

import app.wizard.pending.ZwaveHintClickListener;

import app.dispatch4.ViewTripleBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

public class ZwaveHintFragment extends WizardStepFragment {

    /**
     * Null until onCreateView passes every view check; onViewCreated depends on it.
     */
    public ViewTripleBinding binding;

    @IdRes
    @Override
    public final int getNavigationId() {
        // Destination the wizard uses after this hint.
        return R.id.toSuccessAdd;
    }

    @ColorRes
    @Override
    public final int getBackgroundColorRes() {
        return R.color.bg;
    }

    @androidx.annotation.Nullable
    @Override
    public final View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.fragment_zwave_hint, null, false);
        // i follows each lookup, so a missing view is named by its ID; if hintImage is absent, for
        // example, the checks stop with i equal to R.id.hintImage.
        int i = R.id.description;
        TextView description = SharedHelpers.findChildViewById(view, R.id.description);
        if (description != null) {
            i = R.id.half;
            Guideline half = SharedHelpers.findChildViewById(view, R.id.half);
            if (half != null) {
                i = R.id.help;
                CyberixButton help = SharedHelpers.findChildViewById(view, R.id.help);
                if (help != null) {
                    i = R.id.hintImage;
                    ImageView hintImage = SharedHelpers.findChildViewById(view, R.id.hintImage);
                    if (hintImage != null) {
                        i = R.id.next;
                        CyberixButton next = SharedHelpers.findChildViewById(view, R.id.next);
                        if (next != null) {
                            i = R.id.title;
                            TextView title = SharedHelpers.findChildViewById(view, R.id.title);
                            if (title != null) {
                                // Only help and next are kept besides the root; description, half,
                                // hintImage and title are checked but not stored.
                                binding = new ViewTripleBinding((ConstraintLayout) view, help, next, 17);
                                return (ConstraintLayout) view;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, and the message names the ID left in i.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Needs the binding from onCreateView; its two button fields are cast back to CyberixButton, so
     * they must hold the buttons passed to the constructor.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = requireActivity().getWindow();
        Integer color = R.color.bg;
        // Both colour arguments use the bg resource that getBackgroundColorRes also returns.
        SystemBars.applySystemBarColors(window, color, color, true);
        ((CyberixButton) binding.state).setOnClickListener(new ZwaveHintClickListener(this, 0));
        ((CyberixButton) binding.presenter).setOnClickListener(new ZwaveHintClickListener(this, 1));
    }
}
