/*
 * Writes the value chosen for a device property into that property and saves it through
 * ListStepFragmentFinal. On step type 0 it is saved as a condition marked "EQ", on any other step
 * type as a script action.
 */
package app.scripts.ui

import android.view.View
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction

/**
 * Click listener that stores the chosen property value as a condition or as an action
 *
 * @param property [DeviceProperty] - the property that receives the value
 * @param propertyValue the chosen value, nothing happens while it is null
 * @param fragment [ListStepFragmentFinal] - the fragment where the item exists
 * @param device [Device] - the device the property belongs to
 * @param condition [Condition] - the condition saved on the condition step
 * @param action [ScriptAction] - the action saved on the other steps
 */
class ConditionClickListener(
    private val property: DeviceProperty,
    private val propertyValue: Ref.ObjectRef<String?>,
    private val fragment: ListStepFragmentFinal,
    private val device: Device,
    private val condition: Condition,
    private val action: ScriptAction
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // propertyValue is a shared reference that is read at click time, so the latest value set
        // elsewhere is used. While it is null the click does nothing.
        propertyValue.element?.let { value ->
            property.apartment =  value
            if (fragment.stepType == 0) {
                // Conditions are always saved with "EQ" written to group.
                property.group = "EQ"
                fragment.saveConditionValue(
                    device, property, condition
                )
            } else {
                fragment.saveScriptAction(device, property, action)
            }
        }
    }
}
