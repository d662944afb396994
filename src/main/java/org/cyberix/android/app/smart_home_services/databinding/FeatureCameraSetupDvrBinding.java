/*
 * View binding of feature_camera_setup_dvr: the toolbar, the loading overlay, the depth option list and the
 * confirm button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Binds the DVR setup screen: nested toolbar, loading overlay, option list and confirm button. All
 * are found by ID in bind.
 */
public final class FeatureCameraSetupDvrBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixSpinner overlay;
    @NonNull
    public final RecyclerView optionsRecycler;
    @NonNull
    public final CyberixButton confirmButton;

    /**
     * Stores the four views unchecked. bind is the path that verifies each ID before calling this.
     */
    public FeatureCameraSetupDvrBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull CyberixSpinner overlay, @NonNull RecyclerView optionsRecycler, @NonNull CyberixButton confirmButton) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.overlay = overlay;
        this.optionsRecycler = optionsRecycler;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraSetupDvrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching, then adds to parent only when attachToParent
        // is true. bind receives the same root in both cases.
        View root = inflater.inflate(R.layout.feature_camera_setup_dvr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraSetupDvrBinding bind(@NonNull View rootView) {
        // The toolbar's view must exist for ToolbarBinding.bind to run, because required throws
        // first when it is missing.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        CyberixSpinner overlay = required(rootView, R.id.overlay);
        RecyclerView optionsRecycler = required(rootView, R.id.optionsRecycler);
        CyberixButton confirmButton = required(rootView, R.id.confirmButton);
        // All four lookups must succeed before this line runs. A non-LinearLayout root then fails
        // the cast.
        return new FeatureCameraSetupDvrBinding((LinearLayout) rootView, customToolbar, overlay, optionsRecycler, confirmButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches the views under rootView. A missing ID becomes a NullPointerException carrying
        // the resource name.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
