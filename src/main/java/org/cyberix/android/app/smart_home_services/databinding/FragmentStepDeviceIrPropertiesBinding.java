/*
 * View binding of fragment_step_device_ir_properties: the IR action choice step of a script with
 * its toolbar, the action list and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds the views of the IR action step as final fields, so a fragment reads them directly. The
 * object does no lookups and sets no listeners, and every reference stays fixed for the binding's
 * life.
 */
public final class FragmentStepDeviceIrPropertiesBinding implements ViewBinding {
    public final LinearLayout rootView;
    /**
     * Nested binding: the toolbar's own views are reached through this field, not from rootView.
     */
    public final ToolbarBinding customToolbar;
    public final RecyclerView irActionsRecycler;
    public final CyberixButton saveAction;
    public final View toolbarDivider;

    /**
     * Stores each given view as it is, with no null or type checks.
     */
    public FragmentStepDeviceIrPropertiesBinding(LinearLayout rootView, ToolbarBinding customToolbar,
            RecyclerView irActionsRecycler, CyberixButton saveAction, View toolbarDivider) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.irActionsRecycler = irActionsRecycler;
        this.saveAction = saveAction;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
