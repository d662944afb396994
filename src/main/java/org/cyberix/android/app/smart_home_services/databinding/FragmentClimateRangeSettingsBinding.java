/*
 * View binding of fragment_climate_range_settings: a climate sensor's tracked range with its
 * toolbar, tracking switch row, description, minimum and maximum inputs and save button.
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
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds the climate range settings layout: eight required views under a LinearLayout root,
 * resolved once in bind and then read as final fields.
 */
public final class FragmentClimateRangeSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Typed only as View, so callers get no widget-specific methods on it.
     */
    @NonNull
    public final View borderValues;
    /**
     * Named toolbar but bound from the customToolbar id, as bind shows; it is a nested
     * ToolbarBinding for the included layout.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixBanner description;
    /**
     * maxValue and minValue are separate text inputs; nothing in this binding ties them together
     * or compares their contents.
     */
    @NonNull
    public final CyberixEditTextInput maxValue;
    @NonNull
    public final CyberixEditTextInput minValue;
    @NonNull
    public final CyberixButton saveButton;
    @NonNull
    public final CyberixListItem trackRangeLayout;
    @NonNull
    public final LinearLayout valuesContainer;

    public FragmentClimateRangeSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull View borderValues,
            @NonNull ToolbarBinding toolbar,
            @NonNull CyberixBanner description,
            @NonNull CyberixEditTextInput maxValue,
            @NonNull CyberixEditTextInput minValue,
            @NonNull CyberixButton saveButton,
            @NonNull CyberixListItem trackRangeLayout,
            @NonNull LinearLayout valuesContainer) {
        this.rootView = rootView;
        this.borderValues = borderValues;
        this.toolbar = toolbar;
        this.description = description;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.saveButton = saveButton;
        this.trackRangeLayout = trackRangeLayout;
        this.valuesContainer = valuesContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates into the parent's LayoutParams without attaching, then attaches by hand only when
     * attachToParent is true; a true flag with a null parent fails at addView.
     */
    @NonNull
    public static FragmentClimateRangeSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_climate_range_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the eight ids in alphabetical order of the ids and throws NullPointerException for
     * the first absent one, naming its resource; a layout missing both minValue and
     * valuesContainer reports only minValue.
     */
    @NonNull
    public static FragmentClimateRangeSettingsBinding bind(@NonNull View rootView) {
        // findChildViewById checks only the root's descendants, so the root's own id never
        // satisfies one of these lookups.
        View borderValues =
                ViewBindings.findChildViewById(rootView, R.id.borderValues);
        if (borderValues == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.borderValues));
        }
        // The lookup id is customToolbar while the local variable and the field are named toolbar,
        // so renaming the id in the layout must be matched here.
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        // Binds the views inside the included toolbar; the outer bind only checks that the include
        // itself exists.
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        // description is a CyberixBanner, looked up by the description id.
        CyberixBanner description =
                ViewBindings.findChildViewById(rootView, R.id.description);
        if (description == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.description));
        }
        CyberixEditTextInput maxValue =
                ViewBindings.findChildViewById(rootView, R.id.maxValue);
        if (maxValue == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.maxValue));
        }
        CyberixEditTextInput minValue =
                ViewBindings.findChildViewById(rootView, R.id.minValue);
        if (minValue == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.minValue));
        }
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveButton));
        }
        // The tracking row is a CyberixListItem; the binding stores the row itself and no separate
        // switch view.
        CyberixListItem trackRangeLayout =
                ViewBindings.findChildViewById(rootView, R.id.trackRangeLayout);
        if (trackRangeLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.trackRangeLayout));
        }
        // Looked up last, so a missing valuesContainer is reported only when every other view was
        // found.
        LinearLayout valuesContainer =
                ViewBindings.findChildViewById(rootView, R.id.valuesContainer);
        if (valuesContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.valuesContainer));
        }
        // The root must be a LinearLayout; any other root type makes this cast throw
        // ClassCastException.
        return new FragmentClimateRangeSettingsBinding((LinearLayout) rootView,
                borderValues,
                toolbar,
                description,
                maxValue,
                minValue,
                saveButton,
                trackRangeLayout,
                valuesContainer);
    }
}
