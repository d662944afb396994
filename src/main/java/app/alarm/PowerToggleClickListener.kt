/*
 * Handles a click by requesting the inverse of the checked state captured at construction for one
 * property. For an ON_OFF property it first reports a card-state event. Because checked is fixed
 * at construction, every click on the same listener sends the same value.
 */
package app.alarm

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.reportCardStateEvent
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class PowerToggleClickListener(private val property: DeviceProperty,
                               private val device: Device,
                               private val checked: Boolean,
                               private val listener: DeviceSectionContext,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (property.kind == "ON_OFF") {
            reportCardStateEvent(device.deviceClassType?.name, !checked)
        }
        // The value is sent as a string: checked=true sends "false".
        listener.onPropertyChange(property.id, DevicePropertyValue((!checked).toString()))
    }
}
