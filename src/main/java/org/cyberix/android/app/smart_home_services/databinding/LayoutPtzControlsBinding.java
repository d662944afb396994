/*
 * View binding of layout_ptz_controls: a camera's pan-tilt panel, the joystick in its container.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixJoystick;

/**
 * The root field is named container, and getRoot returns it.
 */
public final class LayoutPtzControlsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final CyberixJoystick joystick;

    public LayoutPtzControlsBinding(@NonNull ConstraintLayout container, @NonNull CyberixJoystick joystick) {
        this.container = container;
        this.joystick = joystick;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return container;
    }

    @NonNull
    public static LayoutPtzControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the returned view is the panel's own root; it is added
        // to parent only on request. attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.layout_ptz_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPtzControlsBinding bind(@NonNull View rootView) {
        // findChildViewById searches only the root's children, not the root itself. It returns
        // null when rootView is not a ViewGroup, which leads to the exception below.
        CyberixJoystick joystick = ViewBindings.findChildViewById(rootView, R.id.joystick);
        if (joystick == null) {
            // getResourceName turns the id into its package:id/name form, so the message names the
            // missing joystick.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.joystick));
        }
        // The cast runs only after the joystick was found. A root that is not a ConstraintLayout
        // throws ClassCastException here.
        return new LayoutPtzControlsBinding((ConstraintLayout) rootView, joystick);
    }
}
