/*
 * View binding of fragment_ir_ac: the air conditioner IR remote's power button, temperature strip, mode
 * and speed buttons with their hints, loading spinner and voice phrases block.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Keeps one final reference per view of the layout, each filled once by bind and never reassigned,
 * so a fragment holds this object instead of calling findViewById for every control. Only inflate
 * and bind can create it, because the constructor is private.
 */
public final class FragmentIrAcBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixACButtonDefault autoMode;
    @NonNull
    public final CyberixACButtonDefault autoSpeed;
    @NonNull
    public final CyberixIrButtonOnOff buttonPower;
    @NonNull
    public final CyberixACButtonDefault dryMode;
    @NonNull
    public final CyberixACButtonDefault freezeMode;
    @NonNull
    public final CyberixACButtonDefault heatMode;
    @NonNull
    public final CyberixACButtonDefault highSpeed;
    @NonNull
    public final LinearLayout layoutAcContainer;
    @NonNull
    public final CyberixSpinner loaderFragment;
    @NonNull
    public final CyberixACButtonDefault lowSpeed;
    @NonNull
    public final CyberixACButtonDefault mediumSpeed;
    @NonNull
    public final TextView modeHint;
    @NonNull
    public final TextView speedHint;
    @NonNull
    public final LinearLayout tempContainer;
    @NonNull
    public final HorizontalScrollView tempScrollView;
    @NonNull
    public final CyberixACButtonDefault ventMode;
    /**
     * This is not a view but the nested binding of the included voice phrases layout. bind builds
     * it from the view with ID voicePhrases, so that layout's own children are reached through
     * this object.
     */
    @NonNull
    public final LayoutVoicePhrasesBinding voicePhrases;

    /**
     * Private, so the non-null contract of every field rests on bind, which checks each lookup
     * before calling this constructor. Each argument is stored in the field of the same name and
     * nothing else happens here.
     */
    private FragmentIrAcBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixACButtonDefault autoMode,
            @NonNull CyberixACButtonDefault autoSpeed,
            @NonNull CyberixIrButtonOnOff buttonPower,
            @NonNull CyberixACButtonDefault dryMode,
            @NonNull CyberixACButtonDefault freezeMode,
            @NonNull CyberixACButtonDefault heatMode,
            @NonNull CyberixACButtonDefault highSpeed,
            @NonNull LinearLayout layoutAcContainer,
            @NonNull CyberixSpinner loaderFragment,
            @NonNull CyberixACButtonDefault lowSpeed,
            @NonNull CyberixACButtonDefault mediumSpeed,
            @NonNull TextView modeHint,
            @NonNull TextView speedHint,
            @NonNull LinearLayout tempContainer,
            @NonNull HorizontalScrollView tempScrollView,
            @NonNull CyberixACButtonDefault ventMode,
            @NonNull LayoutVoicePhrasesBinding voicePhrases) {
        this.rootView = rootView;
        this.autoMode = autoMode;
        this.autoSpeed = autoSpeed;
        this.buttonPower = buttonPower;
        this.dryMode = dryMode;
        this.freezeMode = freezeMode;
        this.heatMode = heatMode;
        this.highSpeed = highSpeed;
        this.layoutAcContainer = layoutAcContainer;
        this.loaderFragment = loaderFragment;
        this.lowSpeed = lowSpeed;
        this.mediumSpeed = mediumSpeed;
        this.modeHint = modeHint;
        this.speedHint = speedHint;
        this.tempContainer = tempContainer;
        this.tempScrollView = tempScrollView;
        this.ventMode = ventMode;
        this.voicePhrases = voicePhrases;
    }

    /**
     * Returns the object passed to the constructor, so repeated calls give the same FrameLayout
     * that bind cast from its argument.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_ir_ac and binds it in one step. parent may be null only when
     * attachToParent is false; if attachToParent is true and parent is null, the addView call
     * below throws a NullPointerException.
     */
    @NonNull
    public static FragmentIrAcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater size the root's layout parameters for parent
        // without attaching it. Attaching is then decided by the flag below, in a single place.
        View root = inflater.inflate(R.layout.fragment_ir_ac, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so if a required view is missing, bind throws even though
        // the root may already have been added to parent.
        return bind(root);
    }

    /**
     * Finds each required view under rootView by ID, in field order, and throws on the first one
     * that is absent. For example, a layout without speedHint passes the ten lookups before it and
     * then fails with a message ending in the full resource name of R.id.speedHint. rootView must
     * be a FrameLayout, or the final cast throws a ClassCastException after all the lookups have
     * succeeded.
     */
    @NonNull
    public static FragmentIrAcBinding bind(@NonNull View rootView) {
        // findChildViewById returns null when no descendant has the ID. Its generic result is cast
        // on assignment, so a view with the right ID but a different class fails here with a
        // ClassCastException rather than reaching the null check.
        CyberixACButtonDefault autoMode =
                ViewBindings.findChildViewById(rootView, R.id.autoMode);
        // Every required view uses this same find-then-throw pattern, and the constructor runs
        // only after all checks pass, so no partly filled binding can exist.
        if (autoMode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.autoMode));
        }
        CyberixACButtonDefault autoSpeed =
                ViewBindings.findChildViewById(rootView, R.id.autoSpeed);
        if (autoSpeed == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.autoSpeed));
        }
        CyberixIrButtonOnOff buttonPower =
                ViewBindings.findChildViewById(rootView, R.id.buttonPower);
        if (buttonPower == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonPower));
        }
        CyberixACButtonDefault dryMode =
                ViewBindings.findChildViewById(rootView, R.id.dryMode);
        if (dryMode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.dryMode));
        }
        CyberixACButtonDefault freezeMode =
                ViewBindings.findChildViewById(rootView, R.id.freezeMode);
        if (freezeMode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.freezeMode));
        }
        CyberixACButtonDefault heatMode =
                ViewBindings.findChildViewById(rootView, R.id.heatMode);
        if (heatMode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.heatMode));
        }
        CyberixACButtonDefault highSpeed =
                ViewBindings.findChildViewById(rootView, R.id.highSpeed);
        if (highSpeed == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.highSpeed));
        }
        LinearLayout layoutAcContainer =
                ViewBindings.findChildViewById(rootView, R.id.layoutAcContainer);
        if (layoutAcContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layoutAcContainer));
        }
        CyberixSpinner loaderFragment =
                ViewBindings.findChildViewById(rootView, R.id.loaderFragment);
        if (loaderFragment == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loaderFragment));
        }
        CyberixACButtonDefault lowSpeed =
                ViewBindings.findChildViewById(rootView, R.id.lowSpeed);
        if (lowSpeed == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.lowSpeed));
        }
        CyberixACButtonDefault mediumSpeed =
                ViewBindings.findChildViewById(rootView, R.id.mediumSpeed);
        if (mediumSpeed == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.mediumSpeed));
        }
        TextView modeHint =
                ViewBindings.findChildViewById(rootView, R.id.modeHint);
        if (modeHint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.modeHint));
        }
        TextView speedHint =
                ViewBindings.findChildViewById(rootView, R.id.speedHint);
        if (speedHint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.speedHint));
        }
        LinearLayout tempContainer =
                ViewBindings.findChildViewById(rootView, R.id.tempContainer);
        if (tempContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tempContainer));
        }
        HorizontalScrollView tempScrollView =
                ViewBindings.findChildViewById(rootView, R.id.tempScrollView);
        if (tempScrollView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tempScrollView));
        }
        CyberixACButtonDefault ventMode =
                ViewBindings.findChildViewById(rootView, R.id.ventMode);
        if (ventMode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.ventMode));
        }
        // The included layout is first fetched as a plain View, because this binding exposes it
        // through its binding class rather than as a widget type.
        View voicePhrasesView =
                ViewBindings.findChildViewById(rootView, R.id.voicePhrases);
        if (voicePhrasesView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voicePhrases));
        }
        // Wraps the included view in its own binding. The lookups of its inner views are done by
        // that class, not here.
        LayoutVoicePhrasesBinding voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrasesView);
        // The arguments must stay in the constructor's parameter order. Many of them share the
        // type CyberixACButtonDefault, so swapping two of them would compile but bind the wrong
        // button to a field.
        return new FragmentIrAcBinding((FrameLayout) rootView,
                autoMode,
                autoSpeed,
                buttonPower,
                dryMode,
                freezeMode,
                heatMode,
                highSpeed,
                layoutAcContainer,
                loaderFragment,
                lowSpeed,
                mediumSpeed,
                modeHint,
                speedHint,
                tempContainer,
                tempScrollView,
                ventMode,
                voicePhrases);
    }
}
