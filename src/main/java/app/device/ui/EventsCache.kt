/*
 * One events list as the events screen left it: the loaded rows (loader rows left out), the paging
 * offset and time cursors of the next request, the adapter's marker time and the list's scroll
 * state, so a screen that comes back shows the same list without a new request.
 */
package app.device.ui

import android.os.Parcelable
import org.cyberix.android.iotapi.entity.events.Event

data class EventsCache(
    val events: List<Event>,
    val eventsCount: Int,
    val fromMillis: Long,
    val lastTimeMillis: Long,
    val markerTime: Long,
    val savedListState: Parcelable?,
)
