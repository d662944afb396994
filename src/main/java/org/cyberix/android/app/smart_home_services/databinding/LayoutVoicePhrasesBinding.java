/*
 * View binding of layout_voice_phrases: the block under an IR remote that lists the device's voice
 * phrases, with the control-by-voice hint and the button that opens the speaker's page.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.VoicePhrasesListView;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Binds the voice phrase list, the speaker link button and the hint text; bind finds and checks
 * each one, then hands them to the private constructor.
 */
public final class LayoutVoicePhrasesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final VoicePhrasesListView phrasesList;
    @NonNull
    public final CyberixButton speakerLinkButton;
    @NonNull
    public final TextView voiceHintText;

    /**
     * Private, so every instance comes from bind and all three views are known to be non-null.
     */
    private LayoutVoicePhrasesBinding(@NonNull LinearLayout rootView,
            @NonNull VoicePhrasesListView phrasesList,
            @NonNull CyberixButton speakerLinkButton,
            @NonNull TextView voiceHintText) {
        this.rootView = rootView;
        this.phrasesList = phrasesList;
        this.speakerLinkButton = speakerLinkButton;
        this.voiceHintText = voiceHintText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutVoicePhrasesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the block's root is returned rather than parent; with
        // attachToParent true it is then added to parent, which must be non-null.
        View root = inflater.inflate(R.layout.layout_voice_phrases, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutVoicePhrasesBinding bind(@NonNull View rootView) {
        // The result is cast to VoicePhrasesListView at this assignment, so a view of another
        // class under this id throws ClassCastException before the null check is reached.
        VoicePhrasesListView phrasesList =
                ViewBindings.findChildViewById(rootView, R.id.phrasesList);
        if (phrasesList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.phrasesList));
        }
        // Checks run in the order list, button, hint; the first missing view ends bind and is the
        // one named in the message.
        CyberixButton speakerLinkButton =
                ViewBindings.findChildViewById(rootView, R.id.speakerLinkButton);
        if (speakerLinkButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.speakerLinkButton));
        }
        TextView voiceHintText =
                ViewBindings.findChildViewById(rootView, R.id.voiceHintText);
        if (voiceHintText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voiceHintText));
        }
        // Throws ClassCastException if the block's root is not a LinearLayout.
        return new LayoutVoicePhrasesBinding((LinearLayout) rootView,
                phrasesList,
                speakerLinkButton,
                voiceHintText);
    }
}
