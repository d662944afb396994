/*
 * View binding of feature_camera_patrol_settings: the toolbar and the final and initial patrol spot rows.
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
 * Wraps the patrol settings layout: a nested toolbar binding plus the two spot rows. All are found
 * once in bind and fixed afterwards.
 */
public final class FeatureCameraPatrolSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixListItem finalSpot;
    @NonNull
    public final CyberixListItem initialSpot;

    /**
     * Takes views that have already been found and stores them unchecked. Normally only bind calls
     * this.
     */
    public FeatureCameraPatrolSettingsBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull CyberixListItem finalSpot, @NonNull CyberixListItem initialSpot) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.finalSpot = finalSpot;
        this.initialSpot = initialSpot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraPatrolSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_patrol_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraPatrolSettingsBinding bind(@NonNull View rootView) {
        // required throws before ToolbarBinding.bind is reached when the customToolbar ID is
        // missing. The nested binding is therefore only built on a view that exists.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        CyberixListItem finalSpot = required(rootView, R.id.finalSpot);
        CyberixListItem initialSpot = required(rootView, R.id.initialSpot);
        // The cast requires the layout root to be a LinearLayout; otherwise this line throws
        // ClassCastException after all lookups have succeeded.
        return new FeatureCameraPatrolSettingsBinding((LinearLayout) rootView, customToolbar, finalSpot, initialSpot);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Returns the view with this ID under rootView, or throws NullPointerException naming the
        // missing resource. The caller's variable type decides the cast.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
