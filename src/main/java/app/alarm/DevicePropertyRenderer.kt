/*
 * Defines how one kind of device property is rendered. A renderer names the kinds it handles and
 * decides whether a property is shown and how much it weighs. It then creates a view and binds it
 * against a DeviceSectionContext.
 */
package app.alarm

import android.view.View
import android.view.ViewGroup
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty

interface DevicePropertyRenderer {
    val kind: String
    val kinds: Set<String>

    fun isVisible(device: Device, property: DeviceProperty): Boolean

    /**
     * By default the weight equals the layout priority and ignores the device.
     */
    fun getWeight(device: Device, property: DeviceProperty): Int {
        return getLayoutPriority(property)
    }

    fun createView(parent: ViewGroup, property: DeviceProperty): View

    fun bindView(view: View, section: DeviceSectionContext, property: DeviceProperty)

    fun getLayoutPriority(property: DeviceProperty): Int
}
