/*
 * Scroll listeners of the events screen, by kind: 0 asks for the next page once the last visible
 * row is within ten rows of the end, while no request runs and a next page exists; any other kind
 * (the fullscreen lists) keeps the scroll-up button in step with the position.
 */
package app.device.ui

import androidx.recyclerview.widget.RecyclerView

class EventsScrollListener(private val fragment: EventsFragment, private val kind: Int) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (kind != 0) {
            fragment.updateFabScrollUp()
            return
        }
        val adapter = fragment.adapter ?: return
        val lastVisible = fragment.layoutManager?.findLastVisibleItemPosition() ?: return
        val state = fragment.requestState
        if (lastVisible + 10 >= adapter.items.size && !state.enabled && state.count != 0) {
            // Posted, so the loader row is not inserted inside the scroll callback.
            recyclerView.post { if (!state.enabled) fragment.loadEvents(state.count, true) }
        }
    }
}
