/*
 * View binding of fragment_thermostat_temperature_settings: the thermostat's temperature limits with
 * their toolbar, minimum and maximum inputs and save button.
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
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Holds direct references to the views of one inflated thermostat limits layout, so callers reach
 * them without repeated lookups; every reference is final and fixed at construction.
 */
public final class FragmentThermostatTemperatureSettingsBinding implements ViewBinding {
    /**
     * Private, unlike the other fields, so the root is reached only through getRoot, which returns
     * it already typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Bound from the id buttonSaveTemperature, so the field name and the layout id differ;
     * renaming either side needs the lookup in bind changed too.
     */
    @NonNull
    public final CyberixButton saveButton;
    /**
     * Not a view but a nested binding, built in bind by ToolbarBinding.bind from the view with id
     * customToolbar.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final CyberixEditTextInput inputMax;
    @NonNull
    public final CyberixEditTextInput inputMin;

    public FragmentThermostatTemperatureSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixButton saveButton,
            @NonNull ToolbarBinding toolbar,
            @NonNull CyberixEditTextInput inputMax,
            @NonNull CyberixEditTextInput inputMin) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.toolbar = toolbar;
        this.inputMax = inputMax;
        this.inputMin = inputMin;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates detached and then, only when attachToParent is true, adds the root itself;
     * in that case parent must not be null, because addView is called on it.
     */
    @NonNull
    public static FragmentThermostatTemperatureSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false still lets LayoutInflater build the root's layout
        // params from the parent, which it cannot do when parent is null.
        View root = inflater.inflate(R.layout.fragment_thermostat_temperature_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the save button, toolbar, maximum and minimum inputs in that order and throws a
     * NullPointerException for the first one missing. The error names it by its resource name, and
     * later views are not checked.
     */
    @NonNull
    public static FragmentThermostatTemperatureSettingsBinding bind(@NonNull View rootView) {
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.buttonSaveTemperature);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.buttonSaveTemperature));
        }
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
        CyberixEditTextInput inputMax =
                ViewBindings.findChildViewById(rootView, R.id.inputMaxTemperature);
        if (inputMax == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.inputMaxTemperature));
        }
        CyberixEditTextInput inputMin =
                ViewBindings.findChildViewById(rootView, R.id.inputMinTemperature);
        if (inputMin == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.inputMinTemperature));
        }
        // The cast requires the layout root to be a LinearLayout; any other root type fails here
        // with ClassCastException.
        return new FragmentThermostatTemperatureSettingsBinding((LinearLayout) rootView,
                saveButton,
                toolbar,
                inputMax,
                inputMin);
    }
}
