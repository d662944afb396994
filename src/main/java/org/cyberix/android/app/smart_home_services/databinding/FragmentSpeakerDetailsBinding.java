/*
 * View binding of fragment_speaker_details: the smart speaker's alarm and reminder entries, its
 * microphone and silent-mode toggles and its Wi-Fi level row.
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
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the speaker details screen with checked lookups, so every field built by bind holds a view
 * found under the root.
 */
public final class FragmentSpeakerDetailsBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout alarms;
    @NonNull
    public final CyberixListItem micToggle;
    @NonNull
    public final LinearLayout reminds;
    @NonNull
    public final CyberixListItem silentModeToggle;
    @NonNull
    public final CyberixListItem wifiLevel;

    /**
     * Two parameters are LinearLayout and three are CyberixListItem. Swapping alarms with reminds,
     * or any two of micToggle, silentModeToggle and wifiLevel, compiles without error.
     */
    public FragmentSpeakerDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout alarms,
            @NonNull CyberixListItem micToggle,
            @NonNull LinearLayout reminds,
            @NonNull CyberixListItem silentModeToggle,
            @NonNull CyberixListItem wifiLevel) {
        this.rootView = rootView;
        this.alarms = alarms;
        this.micToggle = micToggle;
        this.reminds = reminds;
        this.silentModeToggle = silentModeToggle;
        this.wifiLevel = wifiLevel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only a three-argument inflate exists. The root is inflated against parent but added to it
     * only when attachToParent is true, which then needs a non-null parent; this happens before
     * bind, so a failure leaves the root attached.
     */
    @NonNull
    public static FragmentSpeakerDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_speaker_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in the order alarms, micToggle, reminds, silentModeToggle, wifiLevel, and
     * the first absent one is named in the NullPointerException. For example, a layout lacking
     * both reminds and wifiLevel reports reminds.
     */
    @NonNull
    public static FragmentSpeakerDetailsBinding bind(@NonNull View rootView) {
        // findChildViewById takes its type from this variable. A child with this id but of another
        // class fails with ClassCastException at this assignment, before the null check.
        LinearLayout alarms =
                ViewBindings.findChildViewById(rootView, R.id.alarms);
        if (alarms == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.alarms));
        }
        CyberixListItem micToggle =
                ViewBindings.findChildViewById(rootView, R.id.micToggle);
        if (micToggle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.micToggle));
        }
        LinearLayout reminds =
                ViewBindings.findChildViewById(rootView, R.id.reminds);
        if (reminds == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.reminds));
        }
        CyberixListItem silentModeToggle =
                ViewBindings.findChildViewById(rootView, R.id.silentModeToggle);
        if (silentModeToggle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.silentModeToggle));
        }
        CyberixListItem wifiLevel =
                ViewBindings.findChildViewById(rootView, R.id.wifiLevel);
        if (wifiLevel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.wifiLevel));
        }
        // The root is cast last, after all five children were found.
        return new FragmentSpeakerDetailsBinding((LinearLayout) rootView,
                alarms,
                micToggle,
                reminds,
                silentModeToggle,
                wifiLevel);
    }
}
