/*
 * Binds one event row (item_event_ds). It resolves the event's visual from its feed, device and
 * event, then passes it with the row's list item and root to bindEventItem.
 */
package app.device.ui

import app.device.ui.EventListUtils.bindEventItem
import app.eventutil.DeviceEventHelper
import org.cyberix.android.app.smart_home_services.databinding.ItemEventDsBinding
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.events.Event

/**
 * Enriches an event with color and icon before showing it.
 */
class EventDispatcher(val binding: ItemEventDsBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
    fun dispatchEvent(event: Event, groupIndex: Long, device: Device?, feed: DeviceCategory) {
        val visual = DeviceEventHelper.classifyEvent(feed, device, event)
        val binding = this.binding
        bindEventItem(binding.eventItem, binding.root, event, groupIndex, visual)
    }
}
