/*
 * Receives event-log and network-state messages, delivered on the main thread as ThreadMode.MAIN
 * requests, and updates the EventsFragment it was registered for. An incoming log
 * entry is checked against the fragment's house and then against its section, its "section_id"
 * string or its device, depending on its events type. On a match the entry goes near the top of
 * the adapter's list, with a "new_day" row added when it starts a new day, and the fragment's last
 * time is advanced. A server-availability message reloads events when the server returns after
 * being unavailable.
 */
package app.devices.types

import timber.log.Timber
import app.device.ui.DeviceType
import app.device.ui.EventsFragment
import org.cyberix.android.iotapi.entity.events.Event
import org.cyberix.android.iotapi.net.messages.EventLogMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe as l_2

class EventLogListener(val fragment: EventsFragment) {
    @l_2(threadMode = ThreadMode.MAIN)
    fun onEventLog(eventLogMessage: EventLogMessage) {
        // Messages without a house id or an event log are dropped.
        val houseId = eventLogMessage.houseId ?: return
        val eventLog = eventLogMessage.eventLog ?: return
        val sectionId = eventLogMessage.getSectionId()
        val createdAtMillis = eventLog.getCreatedAtMillis().toLong()
        // The target must be an EventsFragment; any other type makes this cast throw.
        val type = fragment.eventsType
        val fragmentHouseId = fragment.houseId
        val fragmentSectionId = fragment.sectionId
        // Read under "section_id" with an empty default, so a missing value compares as an empty
        // string.
        val fragmentScriptId = fragment.requireArguments().getString("section_id", "")
        val fragmentDeviceId = fragment.deviceId
        val originId = eventLog.origin_id
        // Examples: a hub fragment accepts only entries where both section ids are empty; a
        // lighting fragment holding "s1" accepts entries from section "s1"; camera-detail and
        // new-device fragments match origin_id against deviceId; all other types compare sectionId
        // with fragment.sectionId. Entries from another house never match.
        val match = if (houseId == fragmentHouseId) {
            when (type) {
                DeviceType.TYPE_HUB -> sectionId.isEmpty() && fragmentScriptId.isEmpty()
                DeviceType.TYPE_LIGHTNING, DeviceType.TYPE_CLIMATE, DeviceType.TYPE_CAMERA -> {
                    sectionId.isNotEmpty() && fragmentScriptId == sectionId
                }
                DeviceType.TYPE_CURRENT_CAMERA, DeviceType.TYPE_DEVICE_NEW -> fragmentDeviceId == originId
                else -> sectionId == fragmentSectionId
            }
        } else {
            false
        }

        if (match) {
            Timber.i("onEventLog %s", eventLog.message)
            val adapter = fragment.adapter
            if (adapter != null) {
                val list = adapter.items
                // An empty list gets a "new_day" row followed by the entry, then a full refresh.
                if (list.isEmpty()) {
                    list.add(Event("new_day", eventLog.getCreatedAtMillis()))
                    list.add(eventLog)
                    adapter.hasPendingLoad = true
                    adapter.notifyDataSetChanged()
                } else {
                    // When row 0 is a header from a different day than the entry, a new "new_day"
                    // row and the entry go in front of it; otherwise the entry is inserted at
                    // index 1, below whatever row 0 holds.
                    if (adapter.isHeader(0) && adapter.isDifferentDay(list[0] as Event, eventLog)) {
                        list.add(0, Event("new_day", eventLog.getCreatedAtMillis()))
                        list.add(1, eventLog)
                        adapter.hasPendingLoad = true
                        adapter.notifyDataSetChanged()
                    } else {
                        list.add(1, eventLog)
                        adapter.notifyItemInserted(1)
                        adapter.notifyItemRangeChanged(1, 2)
                    }
                }
                fragment.onEventsUpdated()
            }
            // Updated even when the adapter is null, so it tracks the most recently matched entry
            // whether or not it was shown.
            fragment.lastTimeMillis = createdAtMillis
        }
    }

    @l_2(threadMode = ThreadMode.MAIN)
    fun onServerAvailable(networkMessage: NetworkMessage) {
        val isServerAvailable = networkMessage.isServerAvailable()
        Timber.i("onServerAvailable %s", isServerAvailable)
        // Reloads only when availability turns from false to true; further "available" messages
        // while autoRefresh is already true do nothing.
        if (!fragment.autoRefresh && isServerAvailable) {
            fragment.loadEvents(0, true)
        }
        // Storing the flag every time means the next "available" message after an outage triggers
        // one reload.
        fragment.autoRefresh = isServerAvailable
    }
}
