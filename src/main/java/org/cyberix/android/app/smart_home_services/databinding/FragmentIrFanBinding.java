/*
 * View binding of fragment_ir_fan: the fan IR remote's buttons, its button container, loading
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
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Holds typed references to the views of the fan remote layout, so callers reach each button and
 * container without repeated ID lookups. Instances come from inflate or bind, which check that
 * every referenced view exists before building the object, or from the public constructor, which
 * checks nothing.
 */
public final class FragmentIrFanBinding implements ViewBinding {
    /**
     * Outermost view of the inflated layout. It stays private and is handed out only through
     * getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixIrButtonDefault buttomMode;
    @NonNull
    public final CyberixIconButton buttonPower;
    @NonNull
    public final CyberixIrButtonOnOff buttonPowerOnOff;
    @NonNull
    public final CyberixIrButtonDefault buttonRotate;
    @NonNull
    public final CyberixIrButtonDefault buttonSpeed;
    @NonNull
    public final LinearLayout layoutFanContainer;
    @NonNull
    public final CyberixSpinner loaderFragment;
    /**
     * The voice phrases block is held as its own nested binding rather than as a plain view, so
     * its inner views are reached through this field.
     */
    @NonNull
    public final LayoutVoicePhrasesBinding voicePhrases;

    /**
     * Stores the views exactly as given, with no lookup or check; only inflate and bind make sure
     * each one is really present in the layout.
     */
    public FragmentIrFanBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixIrButtonDefault buttomMode,
            @NonNull CyberixIconButton buttonPower,
            @NonNull CyberixIrButtonOnOff buttonPowerOnOff,
            @NonNull CyberixIrButtonDefault buttonRotate,
            @NonNull CyberixIrButtonDefault buttonSpeed,
            @NonNull LinearLayout layoutFanContainer,
            @NonNull CyberixSpinner loaderFragment,
            @NonNull LayoutVoicePhrasesBinding voicePhrases) {
        this.rootView = rootView;
        this.buttomMode = buttomMode;
        this.buttonPower = buttonPower;
        this.buttonPowerOnOff = buttonPowerOnOff;
        this.buttonRotate = buttonRotate;
        this.buttonSpeed = buttonSpeed;
        this.layoutFanContainer = layoutFanContainer;
        this.loaderFragment = loaderFragment;
        this.voicePhrases = voicePhrases;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrFanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the inflater use parent only to build the root's layout params.
        // LayoutInflater with true would return parent instead of the layout's own root, so
        // attaching is done separately below and bind always receives the layout root.
        View root = inflater.inflate(R.layout.fragment_ir_fan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrFanBinding bind(@NonNull View rootView) {
        CyberixIrButtonDefault buttomMode =
                ViewBindings.findChildViewById(rootView, R.id.buttomMode);
        if (buttomMode == null) {
            // getResourceName gives the full name in package:type/entry form, so the message shows
            // which layout ID was not found rather than a bare number.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttomMode));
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
        CyberixIrButtonDefault buttonRotate =
                ViewBindings.findChildViewById(rootView, R.id.buttonRotate);
        if (buttonRotate == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonRotate));
        }
        CyberixIrButtonDefault buttonSpeed =
                ViewBindings.findChildViewById(rootView, R.id.buttonSpeed);
        if (buttonSpeed == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonSpeed));
        }
        LinearLayout layoutFanContainer =
                ViewBindings.findChildViewById(rootView, R.id.layoutFanContainer);
        if (layoutFanContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layoutFanContainer));
        }
        CyberixSpinner loaderFragment =
                ViewBindings.findChildViewById(rootView, R.id.loaderFragment);
        if (loaderFragment == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loaderFragment));
        }
        // The voice phrases include is fetched as a plain View first, because its own binding
        // class takes that view and resolves the views inside it.
        View voicePhrasesView =
                ViewBindings.findChildViewById(rootView, R.id.voicePhrases);
        if (voicePhrasesView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voicePhrases));
        }
        // Wraps the found include view in its own binding object; any checks on the views inside
        // it happen in that class's bind.
        LayoutVoicePhrasesBinding voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrasesView);
        // The cast requires the bound root to be a FrameLayout. A root of another type fails here
        // with a ClassCastException, even after every lookup has succeeded.
        return new FragmentIrFanBinding((FrameLayout) rootView,
                buttomMode,
                buttonPower,
                buttonPowerOnOff,
                buttonRotate,
                buttonSpeed,
                layoutFanContainer,
                loaderFragment,
                voicePhrases);
    }
}
