/*
 * View binding of fragment_step_house_modes: the house mode step of a script with its toolbar, the
 * error text, the mode list, the save button and the condition/action tabs.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixTabLayout;

public final class FragmentStepHouseModesBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ToolbarBinding header;
    public final TextView errorView;
    public final RecyclerView recycler;
    public final CyberixButton saveButton;
    public final CyberixTabLayout tabs;
    public final View divider;

    public FragmentStepHouseModesBinding(ConstraintLayout rootView, ToolbarBinding header, TextView errorView,
            RecyclerView recycler, CyberixButton saveButton, CyberixTabLayout tabs, View divider) {
        this.rootView = rootView;
        this.header = header;
        this.errorView = errorView;
        this.recycler = recycler;
        this.saveButton = saveButton;
        this.tabs = tabs;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
