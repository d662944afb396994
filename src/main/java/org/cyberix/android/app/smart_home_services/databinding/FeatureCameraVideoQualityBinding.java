/*
 * View binding of feature_camera_video_quality: the quality or resolution options, the save button and the toolbar.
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
 * Binds the video quality screen: nested toolbar, option list and save button, all found by ID
 * once in bind.
 */
public final class FeatureCameraVideoQualityBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final RecyclerView qualityList;
    @NonNull
    public final CyberixButton saveButton;

    /**
     * Stores the three views as given. bind is the path that checks each ID first.
     */
    public FeatureCameraVideoQualityBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull RecyclerView qualityList, @NonNull CyberixButton saveButton) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.qualityList = qualityList;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraVideoQualityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root carries no container layout params until the
        // caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeatureCameraVideoQualityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Params come from parent while the explicit addView does the attaching. bind then works
        // on the same root either way.
        View root = inflater.inflate(R.layout.feature_camera_video_quality, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraVideoQualityBinding bind(@NonNull View rootView) {
        // The toolbar's view is found and wrapped first. A missing ID at any lookup stops bind
        // before later ones run.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        RecyclerView qualityList = required(rootView, R.id.qualityList);
        CyberixButton saveButton = required(rootView, R.id.saveButton);
        // Built only after all three lookups pass. The cast requires a LinearLayout root.
        return new FeatureCameraVideoQualityBinding((LinearLayout) rootView, customToolbar, qualityList, saveButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Returns the view with the ID under rootView, or null, which the following check converts
        // into a NullPointerException with the resource name.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
