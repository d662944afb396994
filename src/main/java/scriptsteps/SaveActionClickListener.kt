/*
 * Save button of the IR actions step: the command picked in the list (a plain row, or the
 * temperature typed in the footer) becomes a SET_ACTION_DEVICE action of the device. It replaces
 * the edited action at its position, or is added when the step was opened for a new action.
 */
package scriptsteps

import android.view.View
import app.camera.util2.getActionPositionOrNull
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicePropertiesIRStepFragment
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.ScriptAction

class SaveActionClickListener(
    val step: DevicePropertiesIRStepFragment,
    val editedAction: ScriptAction?,
    val device: Device,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val command = step.actionsAdapter.selectedAction ?: return
        val builder = ScriptAction.builder()
        builder.setActionDevice(device, command.key)
        val position = step.requireArguments().getActionPositionOrNull()
        if (editedAction != null && position != null && position >= 0) {
            step.viewModel.setAction(builder.build(), position)
        } else {
            step.viewModel.addAction(builder.build())
        }
        step.popToScriptFragment()
    }
}
