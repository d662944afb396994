/*
 * View binding of fragment_ir_lamp: the lamp IR remote's buttons, its button container, loading
 * spinner and voice phrases block.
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
 * Holds typed references to the lamp remote's views. Brightness and temperature share one button
 * type, night mode uses another, and power exists both as an icon button and as an on/off IR
 * button. Instances come from bind, or inflate through it, after all views are found, or from the
 * constructor without checks.
 */
public final class FragmentIrLampBinding implements ViewBinding {
    /**
     * Root FrameLayout of the lamp layout, private and returned only by getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * Same view type as buttonTemperature; the two are told apart only by their field and ID.
     */
    @NonNull
    public final CyberixIrButtonOrientationCustom buttonBrightness;
    @NonNull
    public final CyberixIrButtonDefault buttonNightMode;
    @NonNull
    public final CyberixIconButton buttonPower;
    @NonNull
    public final CyberixIrButtonOnOff buttonPowerOnOff;
    @NonNull
    public final CyberixIrButtonOrientationCustom buttonTemperature;
    @NonNull
    public final LinearLayout layoutLampContainer;
    @NonNull
    public final CyberixSpinner loaderFragment;
    /**
     * Nested binding for the voice phrases include; its inner views are accessed through this
     * object, not through this class.
     */
    @NonNull
    public final LayoutVoicePhrasesBinding voicePhrases;

    /**
     * Assigns the given views directly with no lookup or validation; only bind guarantees they are
     * present in the layout.
     */
    public FragmentIrLampBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixIrButtonOrientationCustom buttonBrightness,
            @NonNull CyberixIrButtonDefault buttonNightMode,
            @NonNull CyberixIconButton buttonPower,
            @NonNull CyberixIrButtonOnOff buttonPowerOnOff,
            @NonNull CyberixIrButtonOrientationCustom buttonTemperature,
            @NonNull LinearLayout layoutLampContainer,
            @NonNull CyberixSpinner loaderFragment,
            @NonNull LayoutVoicePhrasesBinding voicePhrases) {
        this.rootView = rootView;
        this.buttonBrightness = buttonBrightness;
        this.buttonNightMode = buttonNightMode;
        this.buttonPower = buttonPower;
        this.buttonPowerOnOff = buttonPowerOnOff;
        this.buttonTemperature = buttonTemperature;
        this.layoutLampContainer = layoutLampContainer;
        this.loaderFragment = loaderFragment;
        this.voicePhrases = voicePhrases;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrLampBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the result the layout's own root while still taking
        // layout params from parent; a true flag here would return parent, and bind would then
        // look in the wrong tree.
        View root = inflater.inflate(R.layout.fragment_ir_lamp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrLampBinding bind(@NonNull View rootView) {
        CyberixIrButtonOrientationCustom buttonBrightness =
                ViewBindings.findChildViewById(rootView, R.id.buttonBrightness);
        if (buttonBrightness == null) {
            // getResourceName turns the numeric ID into its full package:type/entry name, so the
            // message shows which layout entry is missing.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonBrightness));
        }
        CyberixIrButtonDefault buttonNightMode =
                ViewBindings.findChildViewById(rootView, R.id.buttonNightMode);
        if (buttonNightMode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonNightMode));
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
        LinearLayout layoutLampContainer =
                ViewBindings.findChildViewById(rootView, R.id.layoutLampContainer);
        if (layoutLampContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layoutLampContainer));
        }
        CyberixSpinner loaderFragment =
                ViewBindings.findChildViewById(rootView, R.id.loaderFragment);
        if (loaderFragment == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loaderFragment));
        }
        // The voice phrases include is found as a plain View, because its own binding class
        // resolves the views inside it.
        View voicePhrasesView =
                ViewBindings.findChildViewById(rootView, R.id.voicePhrases);
        if (voicePhrasesView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voicePhrases));
        }
        // Builds the nested binding from the include view; any checks on its inner views happen
        // inside that class's bind.
        LayoutVoicePhrasesBinding voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrasesView);
        // rootView must be a FrameLayout, or this cast throws ClassCastException after all the
        // lookups have succeeded.
        return new FragmentIrLampBinding((FrameLayout) rootView,
                buttonBrightness,
                buttonNightMode,
                buttonPower,
                buttonPowerOnOff,
                buttonTemperature,
                layoutLampContainer,
                loaderFragment,
                voicePhrases);
    }
}
