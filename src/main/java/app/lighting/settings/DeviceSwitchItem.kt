/*
 * Makes a SectionItem.InnerItem usable as a ListItem. Id, title and checked state read through to
 * the inner item on every access, and the device icon comes from calling the dispatcher with the
 * item's node id.
 */
package app.lighting.settings

import sections.ListItem
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.Device

/**
 * A ListItem backed by a section's inner item; the device is looked up by the item's node id
 */
class DeviceSwitchItem(private val innerItem: SectionItem.InnerItem,
                       private val deviceLookup: DeviceNodeLookup
) : ListItem
{
    override val hint: String? = null

    override val id: String
        get() = innerItem.getId()

    override val title: String
        get() = innerItem.getTitle()

    // The dispatcher's result is cast to Device, so any other result throws ClassCastException.
    // The lookup runs again on every read.
    override val icon
        get() = (deviceLookup(innerItem.getNodeId()) as Device).photoRes

    // Writes go straight into the inner item, so a toggle in the list changes that shared item.
    override var isChecked: Boolean
        get() = innerItem.isIncluded()
        set(checked) = innerItem.setIncluded(checked)

}
