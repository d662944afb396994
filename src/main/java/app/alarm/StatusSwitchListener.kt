/*
 * On every check change, switches the label between the is_on and is_off strings. It then sends
 * the new state for the property through the DeviceSectionContext as "true" or "false".
 */
package app.alarm

import android.widget.CompoundButton
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class StatusSwitchListener(private val label: TextView,
                           private val listener: DeviceSectionContext,
                           private val property: DeviceProperty,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The label is updated before the change is sent: isChecked=true shows is_on and sends
        // "true".
        label.setText(if (isChecked) R.string.is_on else R.string.is_off)
        listener.onPropertyChange(property.id, DevicePropertyValue(isChecked.toString()))
    }
}
