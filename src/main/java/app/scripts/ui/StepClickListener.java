/*
 * Click handler for the device list step. Kind 0 writes the selected device into whichever
 * "action" or "condition" argument is present, sends it to the view model at its stored position
 * and dismisses the step. Any other kind opens DeviceMarketsFragment with
 * EDeviceClassType.UNKNOWN.
 */
package app.scripts.ui;

import android.view.View;

import app.camera.util2.AppUiUtils;
import app.model.ConditionType;
import app.scripts.templates.DeviceMarketsFragment;
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicesListStepFragment;
import org.cyberix.android.iotapi.entity.script.Condition;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.entity.script.ScriptAction;

public final class StepClickListener implements View.OnClickListener {
    public final int kind;
    public final DevicesListStepFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DevicesListStepFragment step = this.fragment;
                // Both arguments are read, but the action wins: if both are present, only the
                // action is updated. If neither is present, nothing is sent, but the step is still
                // dismissed.
                Condition condition = (Condition) step.requireArguments().getSerializable("condition");
                ScriptAction action = (ScriptAction) step.requireArguments().getSerializable("action");
                if (action != null) {
                    action.applyDevice(step.devicesAdapter.getSelectedDevice());
                    // The position comes from the same arguments bundle, so the view model updates
                    // the action slot this step was opened for.
                    int m = AppUiUtils.getActionPosition(step.requireArguments());
                    step.viewModel.setAction(action, m);
                } else if (condition != null) {
                    // Для движения камеры в условие передаётся камера выбранного устройства
                    if (condition.sourceType.equals(ConditionType.CAMERA_MOTION)) {
                        condition.setCameraIdIfMotion(step.devicesAdapter.getSelectedDevice().getStreamId());
                    } else {
                        // Every other condition type, including the other camera conditions, takes
                        // the device itself.
                        condition.applyDevice(step.devicesAdapter.getSelectedDevice());
                    }
                    ConditionPosition k = AppUiUtils.getConditionPosition(step.requireArguments());
                    step.viewModel.editCondition(condition, k);
                }
                // Reached on every kind-0 path, including when no argument was found.
                step.closeStep();
                return;
            default:
                DevicesListStepFragment host = this.fragment;
                // Uses the parent fragment manager and leaves this step open.
                DeviceMarketsFragment.show(host.requireContext(), EDeviceClassType.UNKNOWN, host.getParentFragmentManager());
                return;
        }
    }

    public StepClickListener(DevicesListStepFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
