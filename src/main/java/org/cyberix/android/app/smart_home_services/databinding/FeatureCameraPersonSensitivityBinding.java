/*
 * View binding of feature_camera_person_sensitivity: the sensitivity slider, the save button and the toolbar.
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
import org.cyberix.android.designapi.CyberixSlider;

/**
 * Bundles the person sensitivity screen's slider, save button and nested toolbar, looked up by ID
 * once in bind.
 */
public final class FeatureCameraPersonSensitivityBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton completeButton;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixSlider levelSlider;

    /**
     * Stores the views as given. The argument order differs from the order of lookups in bind, but
     * both use the same parameter names.
     */
    public FeatureCameraPersonSensitivityBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton completeButton, @NonNull ToolbarBinding customToolbar, @NonNull CyberixSlider levelSlider) {
        this.rootView = rootView;
        this.completeButton = completeButton;
        this.customToolbar = customToolbar;
        this.levelSlider = levelSlider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraPersonSensitivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation takes layout params from parent without attaching. addView then attaches only
        // if asked, and bind runs on the root in both cases.
        View root = inflater.inflate(R.layout.feature_camera_person_sensitivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraPersonSensitivityBinding bind(@NonNull View rootView) {
        // Lookups run in the written order. The first missing ID aborts bind before the later IDs
        // are checked.
        CyberixButton completeButton = required(rootView, R.id.complete);
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        // Assigning to a slider-typed variable inserts a cast. A view of another type at
        // levelSlider throws ClassCastException here, not NullPointerException.
        CyberixSlider levelSlider = required(rootView, R.id.levelSlider);
        return new FeatureCameraPersonSensitivityBinding((LinearLayout) rootView, completeButton, customToolbar, levelSlider);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Returns null only when no view under rootView carries the ID. That case becomes the
        // exception below.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
