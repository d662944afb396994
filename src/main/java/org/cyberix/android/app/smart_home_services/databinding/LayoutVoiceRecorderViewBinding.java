/*
 * View binding of layout_voice_recorder_view: the round voice button with its icon, the beta badge
 * and the pulse drawn behind the button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixBadge;
import org.cyberix.android.designapi.CyberixPulseLayout;

/**
 * Holds the voice button's views as given: the FrameLayout button, its icon, the beta badge and
 * the pulse container; no lookup is made here.
 */
public final class LayoutVoiceRecorderViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final FrameLayout buttonVoice;
    @NonNull
    public final ImageView imageVoice;
    @NonNull
    public final CyberixBadge textBeta;
    @NonNull
    public final CyberixPulseLayout waveContainer;

    /**
     * Fields are public and final, so the set of views is fixed once the binding is built; the
     * caller supplies each one, and none is checked for null here.
     */
    public LayoutVoiceRecorderViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout buttonVoice,
            @NonNull ImageView imageVoice, @NonNull CyberixBadge textBeta, @NonNull CyberixPulseLayout waveContainer) {
        this.rootView = rootView;
        this.buttonVoice = buttonVoice;
        this.imageVoice = imageVoice;
        this.textBeta = textBeta;
        this.waveContainer = waveContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
