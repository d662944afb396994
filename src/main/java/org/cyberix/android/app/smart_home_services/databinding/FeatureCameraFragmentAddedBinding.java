/*
 * View binding of feature_camera_fragment_added: the camera-added screen's done button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import com.google.android.material.button.MaterialButton;

/**
 * Wraps a single child, the layout's done button, which is exposed under the general name button.
 */
public final class FeatureCameraFragmentAddedBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final MaterialButton button;

    public FeatureCameraFragmentAddedBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent. With a null parent, no container supplies layout
     * params for the root, and nothing is attached.
     */
    @NonNull
    public static FeatureCameraFragmentAddedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and then attaches the root by hand if asked. Passing attachToParent true
     * with a null parent fails at addView with a NullPointerException.
     */
    @NonNull
    public static FeatureCameraFragmentAddedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_fragment_added, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraFragmentAddedBinding bind(@NonNull View rootView) {
        // The ID looked up is feature_camera_added_done, which does not match the field name
        // button. Renaming that view in the layout therefore means changing this line.
        MaterialButton button = required(rootView, R.id.feature_camera_added_done);
        return new FeatureCameraFragmentAddedBinding((FrameLayout) rootView, button);
    }

    /**
     * Throws a NullPointerException that names the resource when the child is absent. A layout
     * that drops the button therefore fails as soon as bind runs, not at first use of the field.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
