/*
 * View binding of fragment_device_interval: a device's polling interval picker with its toolbar,
 * summary, time picker and save button.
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
import org.cyberix.android.designapi.CyberixTimePicker;

public final class FragmentDeviceIntervalBinding implements ViewBinding {
    /**
     * Private; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LayoutToolbarDeleteBinding toolbar;
    @NonNull
    public final CyberixButton saveButton;
    @NonNull
    public final CyberixTimePicker timePicker;

    /**
     * Stores the views as given without checks; only bind validates them.
     */
    public FragmentDeviceIntervalBinding(@NonNull LinearLayout rootView,
            @NonNull LayoutToolbarDeleteBinding toolbar,
            @NonNull CyberixButton saveButton,
            @NonNull CyberixTimePicker timePicker) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.saveButton = saveButton;
        this.timePicker = timePicker;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeviceIntervalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout root is returned; attachToParent true then needs a
        // non-null parent for addView.
        View root = inflater.inflate(R.layout.fragment_device_interval, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDeviceIntervalBinding bind(@NonNull View rootView) {
        View toolbarView =
                ViewBindings.findChildViewById(rootView, R.id.customToolbar);
        if (toolbarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.customToolbar));
        }
        // The delete-toolbar binding runs its own lookups within toolbarView.
        LayoutToolbarDeleteBinding toolbar = LayoutToolbarDeleteBinding.bind(toolbarView);
        CyberixButton saveButton =
                ViewBindings.findChildViewById(rootView, R.id.saveButton);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveButton));
        }
        CyberixTimePicker timePicker =
                ViewBindings.findChildViewById(rootView, R.id.timePicker);
        if (timePicker == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.timePicker));
        }
        // Casting the root throws ClassCastException for a non-LinearLayout root; a binding
        // returned from here always has all three views non-null.
        return new FragmentDeviceIntervalBinding((LinearLayout) rootView,
                toolbar,
                saveButton,
                timePicker);
    }
}
