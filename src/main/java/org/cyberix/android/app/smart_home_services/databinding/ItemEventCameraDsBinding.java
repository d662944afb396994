/*
 * View binding of item_event_camera_ds: a camera event row, the event list item with the camera
 * snapshot (or the camera-off icon) under it.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * One camera event row. bind checks that all four views exist, even though only one of the
 * snapshot and the camera-off icon may be shown at a time.
 */
public final class ItemEventCameraDsBinding implements ViewBinding {
    /**
     * Typed View rather than a layout class, so bind accepts any root type and performs no cast.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final CyberixListItem eventItem;
    @NonNull
    public final FrameLayout cameraImageContainer;
    @NonNull
    public final ImageView cameraImage;
    @NonNull
    public final ImageView iconCameraOff;

    /**
     * Private, so instances come only from bind and its presence check.
     */
    private ItemEventCameraDsBinding(@NonNull View rootView, @NonNull CyberixListItem eventItem,
            @NonNull FrameLayout cameraImageContainer, @NonNull ImageView cameraImage,
            @NonNull ImageView iconCameraOff) {
        this.rootView = rootView;
        this.eventItem = eventItem;
        this.cameraImageContainer = cameraImageContainer;
        this.cameraImage = cameraImage;
        this.iconCameraOff = iconCameraOff;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, then adds the root to parent only when attachToParent is true; parent
     * must then not be null.
     */
    @NonNull
    public static ItemEventCameraDsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_event_camera_ds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Uses View.findViewById, which also matches rootView itself when its id is the one searched,
     * unlike the child-only ViewBindings lookup used in other bindings here.
     */
    @NonNull
    public static ItemEventCameraDsBinding bind(@NonNull View rootView) {
        CyberixListItem eventItem = rootView.findViewById(R.id.eventItem);
        FrameLayout cameraImageContainer = rootView.findViewById(R.id.cameraImageContainer);
        ImageView cameraImage = rootView.findViewById(R.id.cameraImage);
        ImageView iconCameraOff = rootView.findViewById(R.id.iconCameraOff);
        // Picks the first null in the order item, container, snapshot, icon, with 0 meaning none
        // is missing. If only cameraImage is null, missing becomes R.id.cameraImage.
        int missing = eventItem == null ? R.id.eventItem
                : cameraImageContainer == null ? R.id.cameraImageContainer
                : cameraImage == null ? R.id.cameraImage
                : iconCameraOff == null ? R.id.iconCameraOff : 0;
        if (missing != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // Passes rootView uncast, since the field is a plain View.
        return new ItemEventCameraDsBinding(rootView, eventItem, cameraImageContainer, cameraImage,
                iconCameraOff);
    }
}
