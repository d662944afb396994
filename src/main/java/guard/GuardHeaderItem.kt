/*
 * A device card property change that also reports its failure: the value is sent for the sheet's
 * device, and onFailed runs when the server refuses it (a section puts its control back).
 */
package guard

import app.alarm.DeviceDetailsBottomFragment
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class GuardHeaderItem(
    private val fragment: DeviceDetailsBottomFragment,
) : (String, DevicePropertyValue, (() -> Any?)?) -> Unit {
    override fun invoke(propertyId: String, value: DevicePropertyValue, onFailed: (() -> Any?)?) {
        fragment.sendProperty(propertyId, value, onFailed)
    }
}
