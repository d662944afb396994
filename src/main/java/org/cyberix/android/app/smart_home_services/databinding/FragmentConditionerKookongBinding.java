/*
 * View binding of fragment_conditioner_kookong: the air conditioner remote with its temperature,
 * power, mode, speed and direction buttons, containers, loading spinner and voice phrases block.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Binds the air conditioner remote layout under a FrameLayout root: ten required views, plus the
 * voice phrases include, which gets its own nested binding.
 */
public final class FragmentConditionerKookongBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * A plain TextView, so whatever temperature it shows is set by the caller as text.
     */
    @NonNull
    public final TextView currentTemp;
    /**
     * direction, mode, speed, tempDown and tempUp all share the IRActionButton type; only power
     * uses CyberixIrButtonOnOff.
     */
    @NonNull
    public final IRActionButton direction;
    @NonNull
    public final NestedScrollView layoutConditionerContainer;
    /**
     * A CyberixSpinner view, found by the loaderFragment id like the other children.
     */
    @NonNull
    public final CyberixSpinner loaderFragment;
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final IRActionButton mode;
    @NonNull
    public final CyberixIrButtonOnOff power;
    @NonNull
    public final IRActionButton speed;
    @NonNull
    public final IRActionButton tempDown;
    @NonNull
    public final IRActionButton tempUp;
    /**
     * A nested binding: LayoutVoicePhrasesBinding.bind binds the include's children, so they are
     * reached through this field's own members.
     */
    @NonNull
    public final LayoutVoicePhrasesBinding voicePhrases;

    /**
     * Takes the root plus eleven children in the same order that bind passes them; because several
     * parameters share the IRActionButton type, swapping two arguments would still compile and
     * wire up the wrong buttons.
     */
    public FragmentConditionerKookongBinding(@NonNull FrameLayout rootView,
            @NonNull TextView currentTemp,
            @NonNull IRActionButton direction,
            @NonNull NestedScrollView layoutConditionerContainer,
            @NonNull CyberixSpinner loaderFragment,
            @NonNull LinearLayout mainLayout,
            @NonNull IRActionButton mode,
            @NonNull CyberixIrButtonOnOff power,
            @NonNull IRActionButton speed,
            @NonNull IRActionButton tempDown,
            @NonNull IRActionButton tempUp,
            @NonNull LayoutVoicePhrasesBinding voicePhrases) {
        this.rootView = rootView;
        this.currentTemp = currentTemp;
        this.direction = direction;
        this.layoutConditionerContainer = layoutConditionerContainer;
        this.loaderFragment = loaderFragment;
        this.mainLayout = mainLayout;
        this.mode = mode;
        this.power = power;
        this.speed = speed;
        this.tempDown = tempDown;
        this.tempUp = tempUp;
        this.voicePhrases = voicePhrases;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout cast in bind, the same object that inflate created.
        return rootView;
    }

    /**
     * Inflates with parent for LayoutParams but without attaching, then adds the root to parent
     * only when attachToParent is true, which requires parent to be non-null.
     */
    @NonNull
    public static FragmentConditionerKookongBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_conditioner_kookong, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the eleven ids in alphabetical order and throws NullPointerException naming the
     * first missing one's resource name; a layout lacking both power and tempUp reports only
     * power, because power is checked first.
     */
    @NonNull
    public static FragmentConditionerKookongBinding bind(@NonNull View rootView) {
        TextView currentTemp =
                ViewBindings.findChildViewById(rootView, R.id.currentTemp);
        if (currentTemp == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.currentTemp));
        }
        IRActionButton direction =
                ViewBindings.findChildViewById(rootView, R.id.direction);
        if (direction == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.direction));
        }
        // Searches only the descendants of rootView, so the root FrameLayout's own id never
        // satisfies these lookups.
        NestedScrollView layoutConditionerContainer =
                ViewBindings.findChildViewById(rootView, R.id.layoutConditionerContainer);
        if (layoutConditionerContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.layoutConditionerContainer));
        }
        // A view whose visibility is GONE still exists in the tree and satisfies the lookup, so
        // hiding the spinner or mainLayout does not break bind.
        CyberixSpinner loaderFragment =
                ViewBindings.findChildViewById(rootView, R.id.loaderFragment);
        if (loaderFragment == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loaderFragment));
        }
        LinearLayout mainLayout =
                ViewBindings.findChildViewById(rootView, R.id.mainLayout);
        if (mainLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.mainLayout));
        }
        IRActionButton mode =
                ViewBindings.findChildViewById(rootView, R.id.mode);
        if (mode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.mode));
        }
        // The only lookup typed CyberixIrButtonOnOff; a view with this id of another type fails
        // with ClassCastException when the generic result is assigned here.
        CyberixIrButtonOnOff power =
                ViewBindings.findChildViewById(rootView, R.id.power);
        if (power == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.power));
        }
        IRActionButton speed =
                ViewBindings.findChildViewById(rootView, R.id.speed);
        if (speed == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.speed));
        }
        IRActionButton tempDown =
                ViewBindings.findChildViewById(rootView, R.id.tempDown);
        if (tempDown == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tempDown));
        }
        IRActionButton tempUp =
                ViewBindings.findChildViewById(rootView, R.id.tempUp);
        if (tempUp == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tempUp));
        }
        // Found as a plain View because the voice phrases block is an include that gets its own
        // binding below.
        View voicePhrasesView =
                ViewBindings.findChildViewById(rootView, R.id.voicePhrases);
        if (voicePhrasesView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.voicePhrases));
        }
        // Binds the views inside the include; the outer method only checked that the include
        // itself is present.
        LayoutVoicePhrasesBinding voicePhrases = LayoutVoicePhrasesBinding.bind(voicePhrasesView);
        // The root must be a FrameLayout; any other root type makes this cast throw
        // ClassCastException.
        return new FragmentConditionerKookongBinding((FrameLayout) rootView,
                currentTemp,
                direction,
                layoutConditionerContainer,
                loaderFragment,
                mainLayout,
                mode,
                power,
                speed,
                tempDown,
                tempUp,
                voicePhrases);
    }
}
