/*
 * View binding of fragment_ir_audio_system: the audio system IR remote's buttons, number pad,
 * containers, loading spinner and voice phrases block.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonDefault;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOrientationCustom;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Binds fragment_ir_audio_system. bind fills the fields from thirteen required lookups plus the
 * nested voice phrases binding, and rejects any root that is not a FrameLayout.
 */
public final class FragmentIrAudioSystemBinding implements ViewBinding {
    /**
     * Exposed only through getRoot. The other fields are public, so callers reach the controls
     * directly.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixIrButtonDefault buttonMute;
    @NonNull
    public final CyberixIrButtonDefault buttonNumbers;
    @NonNull
    public final CyberixIrButtonDefault buttonPause;
    /**
     * Two power controls are bound. buttonPower is a CyberixIconButton found by R.id.buttonPower,
     * and buttonPowerOnOff is a CyberixIrButtonOnOff found by its own ID. Both are required, so
     * the layout must contain each of them.
     */
    @NonNull
    public final CyberixIconButton buttonPower;
    @NonNull
    public final CyberixIrButtonOnOff buttonPowerOnOff;
    @NonNull
    public final CyberixIrButtonDefault buttonStop;
    /**
     * A CyberixIrButtonOrientationCustom rather than a CyberixIrButtonDefault. Its ID must belong
     * to a view of that class, or the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final CyberixIrButtonOrientationCustom buttonVolume;
    @NonNull
    public final LinearLayout layoutMusicCenterContainer;
    @NonNull
    public final CyberixSpinner loaderFragment;
    @NonNull
    public final CyberixIrButtonDefault nextTrack;
    /**
     * A GridLayout found under rootView at any depth. Its children are not bound here, so code
     * that uses the digit buttons has to get them from this container.
     */
    @NonNull
    public final GridLayout numericContainer;
    @NonNull
    public final CyberixIrButtonDefault prevTrack;
    @NonNull
    public final NestedScrollView scrollView;
    /**
     * The nested binding of the included voice phrases layout, created in bind from the view with
     * ID voicePhrases.
     */
    @NonNull
    public final LayoutVoicePhrasesBinding voicePhrases;

    /**
     * Public and unchecked. A caller that skips bind must itself supply views of the declared
     * types, with no nulls.
     */
    public FragmentIrAudioSystemBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixIrButtonDefault buttonMute,
            @NonNull CyberixIrButtonDefault buttonNumbers,
            @NonNull CyberixIrButtonDefault buttonPause,
            @NonNull CyberixIconButton buttonPower,
            @NonNull CyberixIrButtonOnOff buttonPowerOnOff,
            @NonNull CyberixIrButtonDefault buttonStop,
            @NonNull CyberixIrButtonOrientationCustom buttonVolume,
            @NonNull LinearLayout layoutMusicCenterContainer,
            @NonNull CyberixSpinner loaderFragment,
            @NonNull CyberixIrButtonDefault nextTrack,
            @NonNull GridLayout numericContainer,
            @NonNull CyberixIrButtonDefault prevTrack,
            @NonNull NestedScrollView scrollView,
            @NonNull LayoutVoicePhrasesBinding voicePhrases) {
        this.rootView = rootView;
        this.buttonMute = buttonMute;
        this.buttonNumbers = buttonNumbers;
        this.buttonPause = buttonPause;
        this.buttonPower = buttonPower;
        this.buttonPowerOnOff = buttonPowerOnOff;
        this.buttonStop = buttonStop;
        this.buttonVolume = buttonVolume;
        this.layoutMusicCenterContainer = layoutMusicCenterContainer;
        this.loaderFragment = loaderFragment;
        this.nextTrack = nextTrack;
        this.numericContainer = numericContainer;
        this.prevTrack = prevTrack;
        this.scrollView = scrollView;
        this.voicePhrases = voicePhrases;
    }

    /**
     * Returns the constructor's FrameLayout unchanged, the same view that bind cast from its
     * argument.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * One-step inflate and bind of fragment_ir_audio_system. A true attachToParent requires a
     * non-null parent, because addView is then called on it.
     */
    @NonNull
    public static FragmentIrAudioSystemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false, so the inflater returns the layout's own root rather
        // than parent. That root is what bind needs.
        View root = inflater.inflate(R.layout.fragment_ir_audio_system, parent, false);
        // Attaching here, instead of letting the inflater do it, keeps the returned root and the
        // attached view the same object.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches rootView's descendants by ID and throws a NullPointerException naming
     * the missing ID's resource. The first missing view in field order decides the message, for
     * example buttonMute before buttonNumbers.
     */
    @NonNull
    public static FragmentIrAudioSystemBinding bind(@NonNull View rootView) {
        // The result of findChildViewById is cast to the declared type on assignment. If the ID
        // belongs to a view of another class, this line throws a ClassCastException before the
        // null check.
        CyberixIrButtonDefault buttonMute =
                ViewBindings.findChildViewById(rootView, R.id.buttonMute);
        if (buttonMute == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonMute));
        }
        CyberixIrButtonDefault buttonNumbers =
                ViewBindings.findChildViewById(rootView, R.id.buttonNumbers);
        if (buttonNumbers == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonNumbers));
        }
        CyberixIrButtonDefault buttonPause =
                ViewBindings.findChildViewById(rootView, R.id.buttonPause);
        if (buttonPause == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonPause));
        }
        // buttonPower and buttonPowerOnOff are looked up separately by different IDs. Removing
        // either one from the layout makes bind throw, even if the other remains.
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
        CyberixIrButtonDefault buttonStop =
                ViewBindings.findChildViewById(rootView, R.id.buttonStop);
        if (buttonStop == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonStop));
        }
        CyberixIrButtonOrientationCustom buttonVolume =
                ViewBindings.findChildViewById(rootView, R.id.buttonVolume);
        if (buttonVolume == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonVolume));
        }
        LinearLayout layoutMusicCenterContainer =
                ViewBindings.findChildViewById(rootView, R.id.layoutMusicCenterContainer);
        if (layoutMusicCenterContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layoutMusicCenterContainer));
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
        GridLayout numericContainer =
                ViewBindings.findChildViewById(rootView, R.id.numericContainer);
        if (numericContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.numericContainer));
        }
        CyberixIrButtonDefault prevTrack =
                ViewBindings.findChildViewById(rootView, R.id.prevTrack);
        if (prevTrack == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.prevTrack));
        }
        NestedScrollView scrollView =
                ViewBindings.findChildViewById(rootView, R.id.scrollView);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.scrollView));
        }
        // The include is fetched as a plain View first, because this binding holds it as
        // LayoutVoicePhrasesBinding rather than as a widget.
        View voicePhrasesView =
                ViewBindings.findChildViewById(rootView, R.id.voicePhrases);
        if (voicePhrasesView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voicePhrases));
        }
        // Hands the included view to its own binding class, which performs the lookups of the
        // views inside it.
        LayoutVoicePhrasesBinding voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrasesView);
        // The cast to FrameLayout is the only check of the root's type. The arguments follow the
        // constructor's order, and several share CyberixIrButtonDefault, so a swap would compile
        // but bind the wrong button.
        return new FragmentIrAudioSystemBinding((FrameLayout) rootView,
                buttonMute,
                buttonNumbers,
                buttonPause,
                buttonPower,
                buttonPowerOnOff,
                buttonStop,
                buttonVolume,
                layoutMusicCenterContainer,
                loaderFragment,
                nextTrack,
                numericContainer,
                prevTrack,
                scrollView,
                voicePhrases);
    }
}
