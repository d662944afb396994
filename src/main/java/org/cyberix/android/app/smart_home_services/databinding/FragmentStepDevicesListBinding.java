/*
 * View binding of fragment_step_devices_list: the device choice step of a script with its toolbar,
 * the more-devices button, the device list and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

/**
 * Plain holder of the device step's views. The caller finds the views and passes them in, and the
 * binding never reads them again, so a changed view tree needs a new instance.
 */
public final class FragmentStepDevicesListBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ToolbarBinding customToolbar;
    /**
     * Typed as a ConstraintLayout rather than a button, so the view passed here must be that class
     * or a subclass of it.
     */
    public final ConstraintLayout moreDevicesButton;
    public final RecyclerView recyclerDevices;
    public final CyberixButton saveAction;
    public final View toolbarDivider;

    /**
     * Assigns each argument to its field in order. Nothing is checked, so a null argument is
     * stored and only fails when a caller uses that field.
     */
    public FragmentStepDevicesListBinding(ConstraintLayout rootView, ToolbarBinding customToolbar,
            ConstraintLayout moreDevicesButton, RecyclerView recyclerDevices, CyberixButton saveAction, View toolbarDivider) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.moreDevicesButton = moreDevicesButton;
        this.recyclerDevices = recyclerDevices;
        this.saveAction = saveAction;
        this.toolbarDivider = toolbarDivider;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use the root
     * without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
