/*
 * View binding of activity_device_group_settings: the device group settings screens' fragment
 * container in a FrameLayout.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Instances come only from the static inflate and bind methods, because the constructor is
 * private. Implementing ViewBinding lets getRoot serve wherever a generic binding is expected.
 */
public final class ActivityDeviceGroupSettingsBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FragmentContainerView fragmentContainerView;

    private ActivityDeviceGroupSettingsBinding(@NonNull FrameLayout rootView, @NonNull FragmentContainerView fragmentContainerView) {
        this.rootView = rootView;
        this.fragmentContainerView = fragmentContainerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceGroupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceGroupSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false and added by hand afterwards, so root
        // stays the layout's own FrameLayout rather than the parent. A non-null parent still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.activity_device_group_settings, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or addView throws NullPointerException.
            // The one-argument inflate passes null with false, so it never reaches this line.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceGroupSettingsBinding bind(@NonNull View rootView) {
        // findChildViewById searches only the subtree under rootView for the container ID.
        FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, R.id.fragmentContainerView);
        if (fragmentContainerView == null) {
            // A layout without the container fails at bind time, and the message names the ID's
            // resource name rather than its number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fragmentContainerView));
        }
        // The cast assumes the layout root is a FrameLayout. Binding any other root throws
        // ClassCastException.
        return new ActivityDeviceGroupSettingsBinding((FrameLayout) rootView, fragmentContainerView);
    }
}
