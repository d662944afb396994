/*
 * Group rows of the IR actions step: a tap opens the same step again for the tapped group, with
 * the group's commands (KEY_IR_GROUP_ACTIONS) and title (KEY_IR_GROUP_TITLE) added to this step's
 * arguments; the new step lists just those commands. Rows and groups share one order.
 */
package listeners

import adapters.ListHost
import androidx.navigation.fragment.NavHostFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicePropertiesIRStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptStepScreen
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures

class GroupSelectListener(
    val step: DevicePropertiesIRStepFragment,
    val groups: List<ScriptFeatures.ActionGroup>,
) : ListHost {

    override fun onItemClick(position: Int) {
        val group = groups.getOrNull(position) ?: return
        val arguments = android.os.Bundle(step.requireArguments())
        arguments.putSerializable("KEY_IR_GROUP_ACTIONS", ArrayList(group.actions.orEmpty().values))
        arguments.putString("KEY_IR_GROUP_TITLE", group.title)
        NavHostFragment.findNavController(step).navigate(ScriptStepScreen.DEVICE_PROPS_IR.destinationId(), arguments)
    }
}
