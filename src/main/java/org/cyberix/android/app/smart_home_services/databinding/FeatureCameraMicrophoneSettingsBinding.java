/*
 * View binding of feature_camera_microphone_settings: the microphone switch with its sensitivity slider, the speaker switch with its volume slider (each in a reveal layout), their titles, the save button and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSlider;

/**
 * Pairs each switch row with a slider and the SlideRevealLayout around that slider: microphone
 * with micSensitivity, and speaker with speakerVolume.
 */
public final class FeatureCameraMicrophoneSettingsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    /**
     * The sensitivity slider, held apart from its container micSensitivityReveal.
     */
    @NonNull
    public final CyberixSlider micSensitivity;
    /**
     * The container around micSensitivity. It is a separate view from the slider inside it, and
     * the two are kept as distinct fields.
     */
    @NonNull
    public final SlideRevealLayout micSensitivityReveal;
    @NonNull
    public final CyberixListItem microphone;
    @NonNull
    public final TextView microphoneTitle;
    @NonNull
    public final CyberixButton saveAction;
    @NonNull
    public final CyberixListItem speaker;
    @NonNull
    public final TextView speakerTitle;
    /**
     * The volume slider, held apart from its container speakerVolumeReveal.
     */
    @NonNull
    public final CyberixSlider speakerVolume;
    @NonNull
    public final SlideRevealLayout speakerVolumeReveal;
    @NonNull
    public final View toolbarDivider;

    /**
     * Several parameter types repeat, such as CyberixSlider, SlideRevealLayout, CyberixListItem
     * and TextView. Passing, for example, speakerVolume in the micSensitivity slot still compiles,
     * so bind keeps the arguments in field order.
     */
    public FeatureCameraMicrophoneSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull CyberixSlider micSensitivity, @NonNull SlideRevealLayout micSensitivityReveal, @NonNull CyberixListItem microphone, @NonNull TextView microphoneTitle, @NonNull CyberixButton saveAction, @NonNull CyberixListItem speaker, @NonNull TextView speakerTitle, @NonNull CyberixSlider speakerVolume, @NonNull SlideRevealLayout speakerVolumeReveal, @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.micSensitivity = micSensitivity;
        this.micSensitivityReveal = micSensitivityReveal;
        this.microphone = microphone;
        this.microphoneTitle = microphoneTitle;
        this.saveAction = saveAction;
        this.speaker = speaker;
        this.speakerTitle = speakerTitle;
        this.speakerVolume = speakerVolume;
        this.speakerVolumeReveal = speakerVolumeReveal;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * This layout has only the three-argument inflate. The root is inflated detached and added
     * only when attachToParent is true, and a null parent with true throws a NullPointerException.
     */
    @NonNull
    public static FeatureCameraMicrophoneSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_microphone_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Eleven lookups in field order, each throwing on absence. The root is cast to
     * ConstraintLayout only after all of them succeed.
     */
    @NonNull
    public static FeatureCameraMicrophoneSettingsBinding bind(@NonNull View rootView) {
        // The included toolbar must exist before its nested binding is built, so a missing include
        // is reported under this layout's customToolbar ID.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        CyberixSlider micSensitivity = required(rootView, R.id.micSensitivity);
        SlideRevealLayout micSensitivityReveal = required(rootView, R.id.micSensitivityReveal);
        CyberixListItem microphone = required(rootView, R.id.microphone);
        TextView microphoneTitle = required(rootView, R.id.microphoneTitle);
        CyberixButton saveAction = required(rootView, R.id.saveAction);
        CyberixListItem speaker = required(rootView, R.id.speaker);
        TextView speakerTitle = required(rootView, R.id.speakerTitle);
        CyberixSlider speakerVolume = required(rootView, R.id.speakerVolume);
        SlideRevealLayout speakerVolumeReveal = required(rootView, R.id.speakerVolumeReveal);
        View toolbarDivider = required(rootView, R.id.toolbarDivider);
        return new FeatureCameraMicrophoneSettingsBinding((ConstraintLayout) rootView, customToolbar, micSensitivity, micSensitivityReveal, microphone, microphoneTitle, saveAction, speaker, speakerTitle, speakerVolume, speakerVolumeReveal, toolbarDivider);
    }

    /**
     * The error message carries the name from getResources().getResourceName(id), so a missing
     * speakerTitle is reported by a name ending in id/speakerTitle rather than by its int ID.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
