/*
 * Script step screen for a start and an end time of day. W binds the toolbar, save button, tabs
 * and the two time pickers into a HouseScreenHolder. In that binding, recyclerView is the start
 * picker and stateRef the end picker, as the times set on them show. setupViews sets default
 * times, replaces them from an existing condition's time range, and wires tab selection and
 * saving. setupListeners hands scriptChanges a ScriptPatchLogger with mode 10.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import actions.ClickDispatcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.util2.AppUiUtils;
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepTimeLegacyBinding;
import app.scripts.ui.ScriptPatchLogger;
import app.scripts.ui.ScriptStepFragment;
import app.ui.binding.ViewStateHolder;
import app.util2.SharedHelpers;

import java.time.LocalTime;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixTabLayout;
import org.cyberix.android.designapi.CyberixTimePicker;
import org.cyberix.android.iotapi.entity.script.Condition;

public class LegacyTimeStepFragment extends ScriptStepFragment {
    public FragmentStepTimeLegacyBinding binding;

    @Override
    public final void setupListeners() {
        this.viewModel.scriptChanges.observe(getViewLifecycleOwner(), new ScriptPatchLogger(10));
    }

    @Override
    public final void setupViews() {
        TextView textView = (TextView) ((ViewStateHolder) this.binding.toolbar).secondary;
        textView.setText(R.string.time_settings);
        // The position may be null. It is passed unchanged to the save ClickDispatcher with tag 9
        // at the end, and tab changes go to a LegacyTimeTabListener.
        ConditionPosition conditionPosition = AppUiUtils.getConditionPositionOrNull(requireArguments());
        // Default columns are set on both pickers before any time is set. The defaults 08:00 and
        // 17:00 apply whenever no stored range is loaded.
        CyberixTimePicker.setDefaultColumns((CyberixTimePicker) this.binding.timeFrom);
        CyberixTimePicker.setDefaultColumns((CyberixTimePicker) this.binding.timeTo);
        ((CyberixTimePicker) this.binding.timeFrom).setTime(LocalTime.of(8, 0));
        ((CyberixTimePicker) this.binding.timeTo).setTime(LocalTime.of(17, 0));
        ((CyberixTabLayout) this.binding.scriptTabsLayout).addOnTabSelectedListener(new LegacyTimeTabListener(this));
        // Stays empty when there is no condition position or no condition, so the length check
        // below fails and the defaults remain.
        Integer[] times = new Integer[0];
        if (conditionPosition != null) {
            Condition condition = this.viewModel.getCondition(conditionPosition);
            // Example: parts [9, 30, 18, 0] set the pickers to 09:30 and 18:00. Any length other
            // than 4 is ignored and leaves 08:00 and 17:00. LocalTime.of throws DateTimeException
            // for an hour outside 0–23 or a minute outside 0–59.
            times = condition == null ? new Integer[0] : condition.getTimeRangeParts();
        }
        // Stored range is hour and minute of the start, then hour and minute of the end
        if (times.length == 4) {
            ((CyberixTimePicker) this.binding.timeFrom).setTime(LocalTime.of(times[0].intValue(), times[1].intValue()));
            ((CyberixTimePicker) this.binding.timeTo).setTime(LocalTime.of(times[2].intValue(), times[3].intValue()));
        }
        ((CyberixButton) this.binding.saveAction).setOnClickListener(new ClickDispatcher(this, 9, conditionPosition));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent and not attached. The ConstraintLayout root is what W returns.
        View inflate = inflater.inflate(R.layout.fragment_step_time_legacy, (ViewGroup) null, false);
        // Six lookups run in the order toolbar, saveAction, scriptTabsLayout, timeFrom, timeTo,
        // toolbarDivider. missingId is set before each, so the thrown message names the first
        // absent view, and binding is assigned only when all are found. setupViews dereferences
        // binding, so it must run after W succeeds.
        int missingId = R.id.customToolbar;
        View toolbarView = SharedHelpers.findChildViewById(inflate, R.id.customToolbar);
        if (toolbarView != null) {
            ViewStateHolder toolbarHolder = ViewStateHolder.bindFragmentToolbar(toolbarView);
            missingId = R.id.saveAction;
            CyberixButton cyberixButton = (CyberixButton) SharedHelpers.findChildViewById(inflate, R.id.saveAction);
            if (cyberixButton != null) {
                missingId = R.id.scriptTabsLayout;
                CyberixTabLayout cyberixTabLayout = (CyberixTabLayout) SharedHelpers.findChildViewById(inflate, R.id.scriptTabsLayout);
                if (cyberixTabLayout != null) {
                    missingId = R.id.timeFrom;
                    CyberixTimePicker timeFromPicker = (CyberixTimePicker) SharedHelpers.findChildViewById(inflate, R.id.timeFrom);
                    if (timeFromPicker != null) {
                        missingId = R.id.timeTo;
                        CyberixTimePicker timeToPicker = (CyberixTimePicker) SharedHelpers.findChildViewById(inflate, R.id.timeTo);
                        if (timeToPicker != null) {
                            missingId = R.id.toolbarDivider;
                            View toolbarDivider = SharedHelpers.findChildViewById(inflate, R.id.toolbarDivider);
                            if (toolbarDivider != null) {
                                ConstraintLayout layout = (ConstraintLayout) inflate;
                                this.binding = new FragmentStepTimeLegacyBinding(layout, toolbarHolder, cyberixButton, cyberixTabLayout, timeFromPicker, timeToPicker, toolbarDivider);
                                return layout;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
