/*
 * View binding of feature_camera_room: the toolbar, the room rows container, the create-room button and the save button.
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
import org.cyberix.android.designapi.CyberixButtonPlain;

/**
 * Binds the room screen: the nested toolbar, the container for room rows, and two buttons. All are
 * fixed at construction.
 */
public final class FeatureCameraRoomBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final LinearLayout roomsContainer;
    @NonNull
    public final CyberixButtonPlain createRoomButton;
    @NonNull
    public final CyberixButton saveButton;

    /**
     * Stores the five views unchecked. A binding built directly here skips the ID checks that bind
     * performs.
     */
    public FeatureCameraRoomBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull LinearLayout roomsContainer, @NonNull CyberixButtonPlain createRoomButton, @NonNull CyberixButton saveButton) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.roomsContainer = roomsContainer;
        this.createRoomButton = createRoomButton;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached, with params computed from parent. It is added to parent
        // afterwards only when attachToParent is true.
        View root = inflater.inflate(R.layout.feature_camera_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraRoomBinding bind(@NonNull View rootView) {
        // The toolbar's view is found first and wrapped in its own binding before the remaining
        // IDs are looked up.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        LinearLayout roomsContainer = required(rootView, R.id.roomsContainer);
        CyberixButtonPlain createRoomButton = required(rootView, R.id.createRoomButton);
        CyberixButton saveButton = required(rootView, R.id.saveButton);
        // Reached only after all four lookups succeed. The root must be a LinearLayout for the
        // cast to pass.
        return new FeatureCameraRoomBinding((LinearLayout) rootView, customToolbar, roomsContainer, createRoomButton, saveButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches below rootView. A null result is turned into a NullPointerException naming the
        // resource.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
