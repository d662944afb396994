/*
 * View binding of feature_camera_about: the camera name input, the room input with chips, the save button, the toolbar and its divider.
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
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Gives typed access to the camera about screen: a LinearLayout root with the camera name input,
 * the room input with chips, the save button, the custom toolbar and the divider under it. inflate
 * builds the tree from feature_camera_about, and bind resolves every child through required, wraps
 * the toolbar view in ToolbarBinding and calls the public constructor. Only the three-argument
 * inflate is declared, so callers always pass a parent, which may be null, and an attach flag.
 */
public final class FeatureCameraAboutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixEditTextInput cameraTitle;
    @NonNull
    public final CyberixButton complete;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixTextInputWithChipsLayout roomsLayout;
    @NonNull
    public final View toolbarDivider;

    public FeatureCameraAboutBinding(@NonNull LinearLayout rootView, @NonNull CyberixEditTextInput cameraTitle, @NonNull CyberixButton complete, @NonNull ToolbarBinding customToolbar, @NonNull CyberixTextInputWithChipsLayout roomsLayout, @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.cameraTitle = cameraTitle;
        this.complete = complete;
        this.customToolbar = customToolbar;
        this.roomsLayout = roomsLayout;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout's root rather than the parent, which bind casts to
        // LinearLayout; with attachToParent true, a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.feature_camera_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraAboutBinding bind(@NonNull View rootView) {
        // The id is camera_title in snake case while the field is cameraTitle.
        CyberixEditTextInput cameraTitle = required(rootView, R.id.camera_title);
        CyberixButton complete = required(rootView, R.id.complete);
        // required runs first, so a missing customToolbar fails here with its resource name before
        // ToolbarBinding.bind sees the view.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        CyberixTextInputWithChipsLayout roomsLayout = required(rootView, R.id.roomsLayout);
        View toolbarDivider = required(rootView, R.id.toolbarDivider);
        return new FeatureCameraAboutBinding((LinearLayout) rootView, cameraTitle, complete, customToolbar, roomsLayout, toolbarDivider);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
