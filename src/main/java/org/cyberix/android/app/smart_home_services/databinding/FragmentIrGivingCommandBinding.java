/*
 * View binding of fragment_ir_giving_command: the manual IR learning step that sends a command,
 * with its hint banner, command container, learn, confirm and finish buttons.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Keeps typed references to the views of the manual command giving step, whose root is a
 * LinearLayout. Objects are built by bind, directly or through inflate, after every view has been
 * found, or by the public constructor, which checks nothing.
 */
public final class FragmentIrGivingCommandBinding implements ViewBinding {
    /**
     * Top LinearLayout of the layout, reachable from outside only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final CyberixButton confirmGivingCommand;
    @NonNull
    public final CyberixButton finishSetupButton;
    @NonNull
    public final CyberixBanner hintBanner;
    @NonNull
    public final CyberixButton learnActionButton;

    /**
     * Only assigns the given views; the presence checks live in bind, not here.
     */
    public FragmentIrGivingCommandBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout buttonContainer,
            @NonNull CyberixButton confirmGivingCommand,
            @NonNull CyberixButton finishSetupButton,
            @NonNull CyberixBanner hintBanner,
            @NonNull CyberixButton learnActionButton) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
        this.confirmGivingCommand = confirmGivingCommand;
        this.finishSetupButton = finishSetupButton;
        this.hintBanner = hintBanner;
        this.learnActionButton = learnActionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrGivingCommandBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout's own root with params
        // taken from parent. Attaching happens only in the addView step below.
        View root = inflater.inflate(R.layout.fragment_ir_giving_command, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrGivingCommandBinding bind(@NonNull View rootView) {
        LinearLayout buttonContainer =
                ViewBindings.findChildViewById(rootView, R.id.buttonContainer);
        if (buttonContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonContainer));
        }
        CyberixButton confirmGivingCommand =
                ViewBindings.findChildViewById(rootView, R.id.confirmGivingCommand);
        if (confirmGivingCommand == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.confirmGivingCommand));
        }
        CyberixButton finishSetupButton =
                ViewBindings.findChildViewById(rootView, R.id.finishSetupButton);
        if (finishSetupButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.finishSetupButton));
        }
        CyberixBanner hintBanner =
                ViewBindings.findChildViewById(rootView, R.id.hintBanner);
        if (hintBanner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.hintBanner));
        }
        CyberixButton learnActionButton =
                ViewBindings.findChildViewById(rootView, R.id.learnActionButton);
        if (learnActionButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.learnActionButton));
        }
        // The root passed in must be a LinearLayout, or the cast throws ClassCastException after
        // all the lookups have passed.
        return new FragmentIrGivingCommandBinding((LinearLayout) rootView,
                buttonContainer,
                confirmGivingCommand,
                finishSetupButton,
                hintBanner,
                learnActionButton);
    }
}
