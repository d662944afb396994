/*
 * Turns each SectionItem.InnerItem into a DeviceSwitchItem. Each item is paired with an
 * ActionDispatcher built on the activity, which the item later calls to resolve its device from a
 * node id.
 */
package app.lighting.settings

import org.cyberix.android.app.smart_home.ui.activity.lighting.settings.LightingSettingsActivity
import org.cyberix.android.iotapi.entity.dashboards.SectionItem

/**
 * Wraps a section's inner item into a list item whose device is looked up through the activity.
 */
class InnerItemMapper(private val receiver: LightingSettingsActivity) : (SectionItem.InnerItem) -> DeviceSwitchItem
{
    // Each call creates a new dispatcher, so items never share one.
    override fun invoke(item: SectionItem.InnerItem): DeviceSwitchItem = DeviceSwitchItem(item, DeviceNodeLookup())
}
