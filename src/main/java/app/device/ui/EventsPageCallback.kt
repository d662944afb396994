/*
 * Takes one page of events for the events screen. A first page (offset 0) replaces the list, a
 * later one is added below it; the day markers are laid out again over the whole list. The page's
 * next offset and time become the screen's paging state (a next offset of 0 means there is no
 * further page) and its last read time the adapter's last seen moment. A failed first page shows
 * the error state; a failed later page (fromLoader) only drops the loader row.
 */
package app.device.ui

import android.view.View
import device.LoadCallback
import org.cyberix.android.iotapi.entity.events.Event
import org.cyberix.android.iotapi.entity.events.EventsObj

class EventsPageCallback(private val fragment: EventsFragment, private val fromLoader: Boolean) : LoadCallback {

    override fun onSuccess(events: EventsObj) {
        val adapter = fragment.adapter ?: return
        val firstPage = fragment.requestState.count == 0
        adapter.removeLoader()
        val list = ArrayList<Event>()
        if (!firstPage) {
            adapter.items.filterTo(list) { it.type != "new_day" && !it.isLoader }
        }
        events.data?.let { list.addAll(it) }
        adapter.insertDayHeaders(list)
        if (firstPage) {
            adapter.lastSeenMillis = events.last_read_event_time_millis
        }
        adapter.items = list
        adapter.notifyDataSetChanged()
        // A next offset that reaches the total leaves no further page: 0 ends the paging.
        fragment.requestState.count = if (events.next_offset < events.total) events.next_offset else 0
        fragment.requestState.enabled = false
        fragment.fromMillis = events.next_time_millis
        list.firstOrNull { it.type != "new_day" }?.let {
            fragment.lastTimeMillis = maxOf(fragment.lastTimeMillis, it.createdAtMillis)
        }
        fragment.loadProgressBar?.visibility = View.GONE
        fragment.swipeRefresh?.isRefreshing = false
        if (list.isEmpty()) {
            fragment.recyclerView?.visibility = View.GONE
            fragment.errorView?.visibility = View.GONE
            fragment.emptyState?.visibility = View.VISIBLE
        } else {
            fragment.showContent()
        }
    }

    override fun onError() {
        fragment.adapter?.removeLoader()
        fragment.requestState.enabled = false
        fragment.loadProgressBar?.visibility = View.GONE
        fragment.swipeRefresh?.isRefreshing = false
        if (!fromLoader || fragment.adapter?.items.isNullOrEmpty()) {
            fragment.showError()
        }
    }
}
