/*
 * View binding of fragment_step_time: the script time step with its toolbar, the exact/range tabs
 * over the time pager, the day picker with its title and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import org.cyberix.android.core.ui.CyberixDayPicker;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixTabLayout;

/**
 * Holds nine view references for the time step, set once in the constructor and final afterwards.
 */
public final class FragmentStepTimeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final CyberixDayPicker dayPicker;
    /**
     * dayTitle and timeTitle are both plain TextViews, so only argument position keeps them apart
     * in the constructor.
     */
    @NonNull
    public final TextView dayTitle;
    @NonNull
    public final CyberixButton saveAction;
    /**
     * The tabs and the pager are separate fields. This class does not connect them, so any link
     * between tab and page has to be set up by the code using the binding.
     */
    @NonNull
    public final CyberixTabLayout scriptTabsLayout;
    /**
     * Only the ViewPager2 itself is held here; its pages come from whatever adapter is set on it,
     * not from this binding.
     */
    @NonNull
    public final ViewPager2 timePager;
    @NonNull
    public final TextView timeTitle;
    @NonNull
    public final View toolbarDivider;

    /**
     * Assigns all nine arguments in order with no checks; a null stored here only surfaces when
     * the field is used.
     */
    public FragmentStepTimeBinding(@NonNull ConstraintLayout rootView, @NonNull ToolbarBinding customToolbar,
            @NonNull CyberixDayPicker dayPicker, @NonNull TextView dayTitle, @NonNull CyberixButton saveAction,
            @NonNull CyberixTabLayout scriptTabsLayout, @NonNull ViewPager2 timePager, @NonNull TextView timeTitle,
            @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.dayPicker = dayPicker;
        this.dayTitle = dayTitle;
        this.saveAction = saveAction;
        this.scriptTabsLayout = scriptTabsLayout;
        this.timePager = timePager;
        this.timeTitle = timeTitle;
        this.toolbarDivider = toolbarDivider;
    }

    /**
     * Returns rootView as a ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
