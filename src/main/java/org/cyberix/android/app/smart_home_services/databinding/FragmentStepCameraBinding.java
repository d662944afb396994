/*
 * View binding of fragment_step_camera: the camera step of a script with its camera/option list,
 * the line/perimeter hint, the toolbar, the interval reveal row, the save button and the toolbar
 * divider. CameraStepFragment looks the views up itself and builds it with this constructor.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

import revealitem.IntervalRevealHolder;

public final class FragmentStepCameraBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView conditionCrossHint;
    public final ToolbarBinding customToolbar;
    public final IntervalRevealHolder intervalReveal;
    public final CyberixButton saveAction;
    public final View toolbarDivider;

    public FragmentStepCameraBinding(ConstraintLayout rootView, RecyclerView recyclerView, TextView conditionCrossHint,
            ToolbarBinding customToolbar, IntervalRevealHolder intervalReveal, CyberixButton saveAction,
            View toolbarDivider) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.conditionCrossHint = conditionCrossHint;
        this.customToolbar = customToolbar;
        this.intervalReveal = intervalReveal;
        this.saveAction = saveAction;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
