/*
 * View binding of fragment_ir_heater: the heater IR remote's buttons, its button container, loading\n * spinner and voice phrases block.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Holds typed references to the heater remote's views, including a temperature control of a
 * different button type than the mode button. bind, or inflate through it, verifies that every
 * view exists; the public constructor trusts its arguments.
 */
public final class FragmentIrHeaterBinding implements ViewBinding {
    /**
     * Root FrameLayout, private and returned only by getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixIrButtonDefault buttonMode;
    @NonNull
    public final CyberixIconButton buttonPower;
    @NonNull
    public final CyberixIrButtonOnOff buttonPowerOnOff;
    /**
     * Unlike the mode and power buttons, the temperature control is a
     * CyberixIrButtonOrientationCustom, so callers use that type's own API for it.
     */
    @NonNull
    public final CyberixIrButtonOrientationCustom buttonTemperature;
    @NonNull
    public final LinearLayout layoutHeaterContainer;
    @NonNull
    public final CyberixSpinner loaderFragment;
    /**
     * Nested binding of the voice phrases include; its own views are accessed through this object.
     */
    @NonNull
    public final LayoutVoicePhrasesBinding voicePhrases;

    /**
     * Copies each argument into its field without validating it; a binding built this way can hold
     * views that bind would have rejected.
     */
    public FragmentIrHeaterBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixIrButtonDefault buttonMode,
            @NonNull CyberixIconButton buttonPower,
            @NonNull CyberixIrButtonOnOff buttonPowerOnOff,
            @NonNull CyberixIrButtonOrientationCustom buttonTemperature,
            @NonNull LinearLayout layoutHeaterContainer,
            @NonNull CyberixSpinner loaderFragment,
            @NonNull LayoutVoicePhrasesBinding voicePhrases) {
        this.rootView = rootView;
        this.buttonMode = buttonMode;
        this.buttonPower = buttonPower;
        this.buttonPowerOnOff = buttonPowerOnOff;
        this.buttonTemperature = buttonTemperature;
        this.layoutHeaterContainer = layoutHeaterContainer;
        this.loaderFragment = loaderFragment;
        this.voicePhrases = voicePhrases;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrHeaterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the return value as the layout's root while still using
        // parent for its layout params; attaching is left to the explicit addView below.
        View root = inflater.inflate(R.layout.fragment_ir_heater, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrHeaterBinding bind(@NonNull View rootView) {
        CyberixIrButtonDefault buttonMode =
                ViewBindings.findChildViewById(rootView, R.id.buttonMode);
        if (buttonMode == null) {
            // The message names the full resource of the missing ID, which identifies the layout
            // entry that failed.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonMode));
        }
        CyberixIconButton buttonPower =
                ViewBindings.findChildViewById(rootView, R.id.buttonPower);
        if (buttonPower == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonPower));
        }
        CyberixIrButtonOnOff buttonPowerOnOff =
                ViewBindings.findChildViewById(rootView, R.id.buttonPowerOnOff);
        if (buttonPowerOnOff == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonPowerOnOff));
        }
        CyberixIrButtonOrientationCustom buttonTemperature =
                ViewBindings.findChildViewById(rootView, R.id.buttonTemperature);
        if (buttonTemperature == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonTemperature));
        }
        LinearLayout layoutHeaterContainer =
                ViewBindings.findChildViewById(rootView, R.id.layoutHeaterContainer);
        if (layoutHeaterContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layoutHeaterContainer));
        }
        CyberixSpinner loaderFragment =
                ViewBindings.findChildViewById(rootView, R.id.loaderFragment);
        if (loaderFragment == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loaderFragment));
        }
        // The include is located as a plain View because its inner views are resolved by
        // LayoutVoicePhrasesBinding in the next step.
        View voicePhrasesView =
                ViewBindings.findChildViewById(rootView, R.id.voicePhrases);
        if (voicePhrasesView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voicePhrases));
        }
        LayoutVoicePhrasesBinding voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrasesView);
        // Needs rootView to be a FrameLayout; any other root type throws ClassCastException at
        // this cast.
        return new FragmentIrHeaterBinding((FrameLayout) rootView,
                buttonMode,
                buttonPower,
                buttonPowerOnOff,
                buttonTemperature,
                layoutHeaterContainer,
                loaderFragment,
                voicePhrases);
    }
}
