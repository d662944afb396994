/*
 * View binding of fragment_temperature_sensor_settings: the thermostat's temperature source choice
 * (both sensors, internal, external) with its toolbar and apply button.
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
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binding for the temperature source screen that only inflate and bind can create, since the
 * constructor is private. Any instance therefore has all five child views found and non-null.
 */
public final class FragmentTemperatureSensorSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    /**
     * The three source rows share one type; bind finds each by its own id, so they cannot be mixed
     * up by argument order outside this class.
     */
    @NonNull
    public final CyberixListItem bothItem;
    @NonNull
    public final CyberixListItem internalItem;
    @NonNull
    public final CyberixListItem externalItem;
    @NonNull
    public final CyberixButton actionButton;

    /**
     * Private, so nothing outside can pass null or wrong views; bind is its only caller.
     */
    private FragmentTemperatureSensorSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull ToolbarBinding customToolbar,
            @NonNull CyberixListItem bothItem,
            @NonNull CyberixListItem internalItem,
            @NonNull CyberixListItem externalItem,
            @NonNull CyberixButton actionButton) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.bothItem = bothItem;
        this.internalItem = internalItem;
        this.externalItem = externalItem;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so parent, if given, only supplies layout params. bind
     * then checks every view, so a missing one throws from here.
     */
    @NonNull
    public static FragmentTemperatureSensorSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_temperature_sensor_settings, parent, false);
        // With attachToParent true, the root is added to parent, which must then be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up one at a time and stops at the first missing one; the lookups after it
     * are skipped.
     */
    @NonNull
    public static FragmentTemperatureSensorSettingsBinding bind(@NonNull View rootView) {
        // id always holds the view currently being looked up, so when a step fails, the throw
        // after the nested ifs names exactly that view.
        int id = R.id.customToolbar;
        View toolbarView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarView != null) {
            // The toolbar is wrapped in its own binding before the remaining items are even looked
            // up.
            ToolbarBinding customToolbar = ToolbarBinding.bind(toolbarView);
            id = R.id.bothItem;
            CyberixListItem bothItem = ViewBindings.findChildViewById(rootView, id);
            if (bothItem != null) {
                id = R.id.internalItem;
                CyberixListItem internalItem = ViewBindings.findChildViewById(rootView, id);
                if (internalItem != null) {
                    id = R.id.externalItem;
                    CyberixListItem externalItem = ViewBindings.findChildViewById(rootView, id);
                    if (externalItem != null) {
                        id = R.id.actionButton;
                        CyberixButton actionButton = ViewBindings.findChildViewById(rootView, id);
                        if (actionButton != null) {
                            // Reached only when all five lookups succeed; the cast requires the
                            // layout root to be a LinearLayout.
                            return new FragmentTemperatureSensorSettingsBinding((LinearLayout) rootView,
                                    customToolbar, bothItem, internalItem, externalItem, actionButton);
                        }
                    }
                }
            }
        }
        // For example, if externalItem is missing, id was last set to R.id.externalItem and the
        // actionButton lookup never runs, so the message names externalItem.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
