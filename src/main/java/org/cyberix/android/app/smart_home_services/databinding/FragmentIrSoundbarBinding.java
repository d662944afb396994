/*
 * View binding of fragment_ir_soundbar: the soundbar IR remote's buttons, its button container,\n * loading spinner and voice phrases block.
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
 * Binds the soundbar remote under a FrameLayout root. It holds nine child views and one nested
 * binding for the included voicePhrases block, and all ten are required before an instance is
 * built.
 */
public final class FragmentIrSoundbarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * buttonMute, buttonPause, nextTrack and prevTrack share the class CyberixIrButtonDefault;
     * buttonVolume is a CyberixIrButtonOrientationCustom.
     */
    @NonNull
    public final CyberixIrButtonDefault buttonMute;
    @NonNull
    public final CyberixIrButtonDefault buttonPause;
    /**
     * buttonPower is a CyberixIconButton, while buttonPowerOnOff is a CyberixIrButtonOnOff with
     * its own id. Both are required, so the layout must contain both even if only one is shown.
     */
    @NonNull
    public final CyberixIconButton buttonPower;
    @NonNull
    public final CyberixIrButtonOnOff buttonPowerOnOff;
    @NonNull
    public final CyberixIrButtonOrientationCustom buttonVolume;
    @NonNull
    public final LinearLayout layoutSoundbarContainer;
    @NonNull
    public final CyberixSpinner loaderFragment;
    @NonNull
    public final CyberixIrButtonDefault nextTrack;
    @NonNull
    public final CyberixIrButtonDefault prevTrack;
    /**
     * Holds a LayoutVoicePhrasesBinding rather than a View. The included block's root is found by
     * id in bind and then bound on its own, so its children are reached through this field.
     */
    @NonNull
    public final LayoutVoicePhrasesBinding voicePhrases;

    /**
     * Public constructor taking ready views. It checks nothing, so the non-null rule is guaranteed
     * only for instances that come from bind.
     */
    public FragmentIrSoundbarBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixIrButtonDefault buttonMute,
            @NonNull CyberixIrButtonDefault buttonPause,
            @NonNull CyberixIconButton buttonPower,
            @NonNull CyberixIrButtonOnOff buttonPowerOnOff,
            @NonNull CyberixIrButtonOrientationCustom buttonVolume,
            @NonNull LinearLayout layoutSoundbarContainer,
            @NonNull CyberixSpinner loaderFragment,
            @NonNull CyberixIrButtonDefault nextTrack,
            @NonNull CyberixIrButtonDefault prevTrack,
            @NonNull LayoutVoicePhrasesBinding voicePhrases) {
        this.rootView = rootView;
        this.buttonMute = buttonMute;
        this.buttonPause = buttonPause;
        this.buttonPower = buttonPower;
        this.buttonPowerOnOff = buttonPowerOnOff;
        this.buttonVolume = buttonVolume;
        this.layoutSoundbarContainer = layoutSoundbarContainer;
        this.loaderFragment = loaderFragment;
        this.nextTrack = nextTrack;
        this.prevTrack = prevTrack;
        this.voicePhrases = voicePhrases;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrSoundbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so a non-null parent only shapes the layout params. The manual
        // addView below attaches the view and needs parent to be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_ir_soundbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrSoundbarBinding bind(@NonNull View rootView) {
        // Lookups run in alphabetical order of id, and each failure throws at once. The generic
        // return type is fixed by the assignment, so a view of another class under that id raises
        // ClassCastException instead of giving null.
        CyberixIrButtonDefault buttonMute =
                ViewBindings.findChildViewById(rootView, R.id.buttonMute);
        if (buttonMute == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonMute));
        }
        CyberixIrButtonDefault buttonPause =
                ViewBindings.findChildViewById(rootView, R.id.buttonPause);
        if (buttonPause == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonPause));
        }
        // Typed CyberixIconButton, unlike the Ir button classes around it; changing the view class
        // in the layout needs the same change here.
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
        CyberixIrButtonOrientationCustom buttonVolume =
                ViewBindings.findChildViewById(rootView, R.id.buttonVolume);
        if (buttonVolume == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonVolume));
        }
        // Looked up as a plain LinearLayout, so any LinearLayout under this id passes the check.
        LinearLayout layoutSoundbarContainer =
                ViewBindings.findChildViewById(rootView, R.id.layoutSoundbarContainer);
        if (layoutSoundbarContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layoutSoundbarContainer));
        }
        CyberixSpinner loaderFragment =
                ViewBindings.findChildViewById(rootView, R.id.loaderFragment);
        if (loaderFragment == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loaderFragment));
        }
        CyberixIrButtonDefault nextTrack =
                ViewBindings.findChildViewById(rootView, R.id.nextTrack);
        if (nextTrack == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.nextTrack));
        }
        CyberixIrButtonDefault prevTrack =
                ViewBindings.findChildViewById(rootView, R.id.prevTrack);
        if (prevTrack == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.prevTrack));
        }
        // Found as a plain View, because only its presence is checked here; its own children are
        // bound in the next step.
        View voicePhrasesView =
                ViewBindings.findChildViewById(rootView, R.id.voicePhrases);
        if (voicePhrasesView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voicePhrases));
        }
        // Hands the included view to LayoutVoicePhrasesBinding.bind as that binding's root. What
        // that call requires is decided in LayoutVoicePhrasesBinding, and anything it throws
        // escapes from this bind as well.
        LayoutVoicePhrasesBinding voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrasesView);
        // Reached only after all ten lookups and the nested bind returned. The cast needs the
        // layout's root to be a FrameLayout.
        return new FragmentIrSoundbarBinding((FrameLayout) rootView,
                buttonMute,
                buttonPause,
                buttonPower,
                buttonPowerOnOff,
                buttonVolume,
                layoutSoundbarContainer,
                loaderFragment,
                nextTrack,
                prevTrack,
                voicePhrases);
    }
}
