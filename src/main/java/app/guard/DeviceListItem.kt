/*
 * Presents a Device as a ListItem: id, title and photo come from the device, and there is never a
 * subtitle.
 */
package app.guard

import sections.ListItem
import org.cyberix.android.iotapi.entity.device.Device

internal class DeviceListItem(
    val device: Device,
) : ListItem {
    override val id: String get() = device.id
    override val title: String get() = device.title
    /**
     * Backed by device.isGuardInclude, so checking the item changes the wrapped Device object
     * itself.
     */
    override var isChecked: Boolean
        get() = device.isGuardInclude
        set(value) {
            device.isGuardInclude = value
        }
    override val hint: String? = null
    override val icon: Int get() = device.photoRes
}
