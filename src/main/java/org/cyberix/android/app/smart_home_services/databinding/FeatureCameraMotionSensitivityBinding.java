/*
 * View binding of feature_camera_motion_sensitivity: the sensitivity level list, the save button and the toolbar.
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

/**
 * Field names here differ from the view IDs. completeButton comes from complete, toolbar from
 * customToolbar, and recycler from motionSensitivityRecycler, so renaming a field does not change
 * what bind looks up.
 */
public final class FeatureCameraMotionSensitivityBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton completeButton;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final RecyclerView recycler;

    /**
     * Stores the references unchecked. Only bind guarantees they came from the tree.
     */
    public FeatureCameraMotionSensitivityBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton completeButton, @NonNull ToolbarBinding toolbar, @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.completeButton = completeButton;
        this.toolbar = toolbar;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and adds the root only when attachToParent is true. A null parent with
     * true throws a NullPointerException at addView.
     */
    @NonNull
    public static FeatureCameraMotionSensitivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_motion_sensitivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraMotionSensitivityBinding bind(@NonNull View rootView) {
        // The lookup uses R.id.complete while the field is named completeButton. Renaming the view
        // in the layout means editing this ID, not the field.
        CyberixButton completeButton = required(rootView, R.id.complete);
        // The toolbar is found under customToolbar but stored as toolbar. The child must exist
        // before ToolbarBinding.bind wraps it.
        ToolbarBinding toolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        RecyclerView recycler = required(rootView, R.id.motionSensitivityRecycler);
        return new FeatureCameraMotionSensitivityBinding((LinearLayout) rootView, completeButton, toolbar, recycler);
    }

    /**
     * An absent child throws a NullPointerException naming its resource, for example a name ending
     * in id/motionSensitivityRecycler. A child of another class fails at the assignment in bind
     * instead.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
