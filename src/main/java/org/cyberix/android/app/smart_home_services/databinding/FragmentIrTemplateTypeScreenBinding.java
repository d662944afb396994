/*
 * View binding of fragment_ir_template_type_screen: the IR wizard's remote template types (TV, TV box,
 * conditioner, fan, heater, music center, soundbar, lamp, manual) under the hint banner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the template type list: nine CyberixListItem rows inside a NestedScrollView root, one row
 * per field, each required.
 */
public final class FragmentIrTemplateTypeScreenBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final CyberixListItem conditioner;
    @NonNull
    public final CyberixListItem fan;
    @NonNull
    public final CyberixListItem heater;
    @NonNull
    public final CyberixListItem manual;
    @NonNull
    public final CyberixListItem musicCenter;
    @NonNull
    public final CyberixListItem smartLamp;
    @NonNull
    public final CyberixListItem soundBar;
    @NonNull
    public final CyberixListItem tv;
    /**
     * tv_box keeps the underscore of its id R.id.tv_box, unlike the camel-case fields beside it,
     * so renaming the id changes the field too.
     */
    @NonNull
    public final CyberixListItem tv_box;

    /**
     * Public and unchecked: any caller may pass views directly, and the non-null guarantee then
     * rests on that caller.
     */
    public FragmentIrTemplateTypeScreenBinding(@NonNull NestedScrollView rootView,
            @NonNull CyberixListItem conditioner,
            @NonNull CyberixListItem fan,
            @NonNull CyberixListItem heater,
            @NonNull CyberixListItem manual,
            @NonNull CyberixListItem musicCenter,
            @NonNull CyberixListItem smartLamp,
            @NonNull CyberixListItem soundBar,
            @NonNull CyberixListItem tv,
            @NonNull CyberixListItem tv_box) {
        this.rootView = rootView;
        this.conditioner = conditioner;
        this.fan = fan;
        this.heater = heater;
        this.manual = manual;
        this.musicCenter = musicCenter;
        this.smartLamp = smartLamp;
        this.soundBar = soundBar;
        this.tv = tv;
        this.tv_box = tv_box;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false). With no parent, the root's layout attributes
     * have no container to turn them into LayoutParams, and the view is left unattached for the
     * caller to add.
     */
    @NonNull
    public static FragmentIrTemplateTypeScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIrTemplateTypeScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so a given parent only lends layout params. The addView below
        // attaches the view and throws NullPointerException when attachToParent is true and parent
        // is null.
        View root = inflater.inflate(R.layout.fragment_ir_template_type_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrTemplateTypeScreenBinding bind(@NonNull View rootView) {
        // Checks run in alphabetical order of field, conditioner first and tv_box last, and the
        // first failure throws. If fan and tv are both missing, fan is reported and tv is never
        // looked up.
        CyberixListItem conditioner =
                ViewBindings.findChildViewById(rootView, R.id.conditioner);
        if (conditioner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.conditioner));
        }
        CyberixListItem fan =
                ViewBindings.findChildViewById(rootView, R.id.fan);
        if (fan == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.fan));
        }
        CyberixListItem heater =
                ViewBindings.findChildViewById(rootView, R.id.heater);
        if (heater == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.heater));
        }
        // A view of another class under R.id.manual fails here with ClassCastException, because
        // the generic lookup's type comes from this assignment.
        CyberixListItem manual =
                ViewBindings.findChildViewById(rootView, R.id.manual);
        if (manual == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.manual));
        }
        CyberixListItem musicCenter =
                ViewBindings.findChildViewById(rootView, R.id.musicCenter);
        if (musicCenter == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.musicCenter));
        }
        CyberixListItem smartLamp =
                ViewBindings.findChildViewById(rootView, R.id.smartLamp);
        if (smartLamp == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.smartLamp));
        }
        CyberixListItem soundBar =
                ViewBindings.findChildViewById(rootView, R.id.soundBar);
        if (soundBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.soundBar));
        }
        CyberixListItem tv =
                ViewBindings.findChildViewById(rootView, R.id.tv);
        if (tv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tv));
        }
        CyberixListItem tv_box =
                ViewBindings.findChildViewById(rootView, R.id.tv_box);
        if (tv_box == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tv_box));
        }
        // The cast needs the layout's root to be a NestedScrollView; any other root throws
        // ClassCastException after all nine rows were found.
        return new FragmentIrTemplateTypeScreenBinding((NestedScrollView) rootView,
                conditioner,
                fan,
                heater,
                manual,
                musicCenter,
                smartLamp,
                soundBar,
                tv,
                tv_box);
    }
}
