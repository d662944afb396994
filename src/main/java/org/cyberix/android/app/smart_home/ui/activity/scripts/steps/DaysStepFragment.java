/*
 * Script step screen for choosing launch days. W binds the toolbar, day picker, save button and
 * divider into a StepCameraAbilityBinding. In that binding, factoryProducer holds the toolbar
 * holder, extrasProducer the CyberixDayPicker and storeProducer the CyberixButton. setupViews titles
 * the toolbar, preloads the picker from an existing condition, sets the save button's enabled
 * state, and wires the picker and the button. setupListeners hands scriptChanges a
 * ScriptPatchLogger with mode 4.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps;

import actions.ClickDispatcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.util2.AppUiUtils;
import app.lambda.SwitchLambda;
import app.scripts.ui.ScriptPatchLogger;
import app.scripts.ui.ScriptStepFragment;
import app.ui.binding.StepCameraAbilityBinding;
import app.ui.binding.ViewStateHolder;
import app.util2.SharedHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixDayPicker;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.script.Condition;

public class DaysStepFragment extends ScriptStepFragment {
    public StepCameraAbilityBinding binding;

    @Override
    public final void setupListeners() {
        this.viewModel.scriptChanges.observe(getViewLifecycleOwner(), new ScriptPatchLogger(4));
    }

    @Override
    public final void setupViews() {
        TextView textView = (TextView) ((ViewStateHolder) this.binding.factoryProducer).secondary;
        textView.setText(R.string.launch_day);
        // With a null position the picker keeps its inflated state, and the ClickDispatcher below
        // receives null as its position.
        ConditionPosition conditionPosition = AppUiUtils.getConditionPositionOrNull(requireArguments());
        if (conditionPosition != null) {
            CyberixDayPicker cyberixDayPicker = (CyberixDayPicker) this.binding.extrasProducer;
            Condition condition = this.viewModel.getCondition(conditionPosition);
            // If the view model has no condition at that position, the picker gets an empty list.
            // Otherwise Arrays.asList gives a fixed-size list backed by the condition's target
            // indices array.
            List<Integer> pickedDays = condition == null ? new ArrayList<>() : Arrays.asList(condition.getTargetIndices());
            cyberixDayPicker.setPickedDays(pickedDays);
        }
        // Only the initial enabled state is set here, from whether the picked days are non-empty.
        // Later picker changes reach SwitchLambda with tag 4 and this fragment, and save clicks
        // reach ClickDispatcher with tag 7.
        StepCameraAbilityBinding stepCameraAbilityBinding = this.binding;
        ((CyberixButton) stepCameraAbilityBinding.storeProducer).setEnabled(!TextUtils.isEmpty(((CyberixDayPicker) stepCameraAbilityBinding.extrasProducer).getPickedDays()));
        SwitchLambda daysChanged = new SwitchLambda(4, this);
        ((CyberixDayPicker) this.binding.extrasProducer).setOnCheckedChangeListener(() -> { daysChanged.invoke(); return kotlin.Unit.INSTANCE; });
        ((CyberixButton) this.binding.storeProducer).setOnClickListener(new ClickDispatcher(this, 7, conditionPosition));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_step_days, (ViewGroup) null, false);
        // Lookups run in the order toolbar, dayPicker, saveAction, toolbarDivider, with missingId
        // updated before each. The NullPointerException therefore names the first absent view, and
        // binding stays unset.
        int missingId = R.id.customToolbar;
        View toolbarView = SharedHelpers.findChildViewById(inflate, R.id.customToolbar);
        if (toolbarView != null) {
            ViewStateHolder toolbarHolder = ViewStateHolder.bindFragmentToolbar(toolbarView);
            missingId = R.id.dayPicker;
            CyberixDayPicker cyberixDayPicker = (CyberixDayPicker) SharedHelpers.findChildViewById(inflate, R.id.dayPicker);
            if (cyberixDayPicker != null) {
                missingId = R.id.saveAction;
                CyberixButton cyberixButton = (CyberixButton) SharedHelpers.findChildViewById(inflate, R.id.saveAction);
                if (cyberixButton != null) {
                    missingId = R.id.toolbarDivider;
                    View toolbarDivider = SharedHelpers.findChildViewById(inflate, R.id.toolbarDivider);
                    if (toolbarDivider != null) {
                        ConstraintLayout layout = (ConstraintLayout) inflate;
                        this.binding = new StepCameraAbilityBinding((ViewGroup) layout, (Object) toolbarHolder, (Object) cyberixDayPicker, cyberixButton, toolbarDivider, 9);
                        return layout;
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
