/*
 * View binding of fragment_step_time_legacy: the legacy time step with its toolbar, the save button,
 * the tabs and the start and end time pickers. LegacyTimeStepFragment looks the views up itself
 * and hands them in.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ViewStateHolder;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixTabLayout;
import org.cyberix.android.designapi.CyberixTimePicker;

public final class FragmentStepTimeLegacyBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ViewStateHolder toolbar;
    @NonNull
    public final CyberixButton saveAction;
    @NonNull
    public final CyberixTabLayout scriptTabsLayout;
    @NonNull
    public final CyberixTimePicker timeFrom;
    @NonNull
    public final CyberixTimePicker timeTo;
    @NonNull
    public final View toolbarDivider;

    public FragmentStepTimeLegacyBinding(@NonNull ConstraintLayout root, @NonNull ViewStateHolder toolbar,
            @NonNull CyberixButton saveAction, @NonNull CyberixTabLayout scriptTabsLayout,
            @NonNull CyberixTimePicker timeFrom, @NonNull CyberixTimePicker timeTo,
            @NonNull View toolbarDivider) {
        this.root = root;
        this.toolbar = toolbar;
        this.saveAction = saveAction;
        this.scriptTabsLayout = scriptTabsLayout;
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
