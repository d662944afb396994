/*
 * Binds one event row of a paired list item. It resolves the event's visual from its feed, device
 * and event, then passes it with both items to bindEventItem.
 */
package app.device.ui

import app.eventutil.DeviceEventHelper
import app.ui.binding.ListItemPairBinding
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.events.Event

/**
 * Enriches an event with color and icon before showing it.
 */
class EventDispatcher(val binding: ListItemPairBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.firstItem) {
    fun dispatchEvent(event: Event, groupIndex: Long, device: Device?, feed: DeviceCategory) {
        val visual = DeviceEventHelper.classifyEvent(feed, device, event)
        val binding = this.binding
        bindEventItem(binding.secondItem, binding.firstItem, event, groupIndex, visual)
    }
}
