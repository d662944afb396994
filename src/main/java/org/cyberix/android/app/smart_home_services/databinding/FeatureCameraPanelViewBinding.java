/*
 * View binding of feature_camera_panel_view: the camera panel header with its show/hide button, and the expand host holding the camera list and the single-camera preview.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButtonPlain;

/**
 * Holds the seven views of the camera panel layout as final fields. They are filled once when the
 * binding is built and never reassigned, and the class keeps no other state, so each inflate or
 * bind call returns a new, independent holder.
 */
public final class FeatureCameraPanelViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout hideOrShowCameraPanelContainer;
    @NonNull
    public final CyberixButtonPlain hideOrShowCameraPanelButton;
    @NonNull
    public final FrameLayout cameraPanelExpandHost;
    @NonNull
    public final RecyclerView cameraPanelRecycler;
    @NonNull
    public final View cameraPanelPreview;
    @NonNull
    public final ShapeableImageView cameraImage;

    /**
     * Stores the given views exactly as passed, with no lookup and no checks. bind is the path
     * that first finds each view by ID.
     */
    public FeatureCameraPanelViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hideOrShowCameraPanelContainer, @NonNull CyberixButtonPlain hideOrShowCameraPanelButton, @NonNull FrameLayout cameraPanelExpandHost, @NonNull RecyclerView cameraPanelRecycler, @NonNull View cameraPanelPreview, @NonNull ShapeableImageView cameraImage) {
        this.rootView = rootView;
        this.hideOrShowCameraPanelContainer = hideOrShowCameraPanelContainer;
        this.hideOrShowCameraPanelButton = hideOrShowCameraPanelButton;
        this.cameraPanelExpandHost = cameraPanelExpandHost;
        this.cameraPanelRecycler = cameraPanelRecycler;
        this.cameraPanelPreview = cameraPanelPreview;
        this.cameraImage = cameraImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view that bind received. Adding it to a hierarchy shows the whole
        // panel, including the recycler and the preview inside the expand host.
        return rootView;
    }

    @NonNull
    public static FeatureCameraPanelViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching. The root therefore gets no layout params
        // from a container until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeatureCameraPanelViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent, while the
        // explicit addView below does the attaching. bind runs on the same root either way.
        View root = inflater.inflate(R.layout.feature_camera_panel_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraPanelViewBinding bind(@NonNull View rootView) {
        // Every lookup goes through required. The first ID missing from the layout stops bind with
        // an exception, and no binding is created.
        LinearLayout hideOrShowCameraPanelContainer = required(rootView, R.id.hideOrShowCameraPanelContainer);
        CyberixButtonPlain hideOrShowCameraPanelButton = required(rootView, R.id.hideOrShowCameraPanelButton);
        FrameLayout cameraPanelExpandHost = required(rootView, R.id.cameraPanelExpandHost);
        RecyclerView cameraPanelRecycler = required(rootView, R.id.cameraPanelRecycler);
        View cameraPanelPreview = required(rootView, R.id.cameraPanelPreview);
        ShapeableImageView cameraImage = required(rootView, R.id.cameraImage);
        return new FeatureCameraPanelViewBinding((LinearLayout) rootView, hideOrShowCameraPanelContainer, hideOrShowCameraPanelButton, cameraPanelExpandHost, cameraPanelRecycler, cameraPanelPreview, cameraImage);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches the views under rootView for the ID. A null result means the inflated layout
        // has no view with that ID.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message names the ID through rootView's resources, so the log shows which layout
            // entry was not found.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
