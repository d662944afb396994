/*
 * Handles RecyclerView scroll events for the events screen, with behaviour chosen by kind. Kind 0
 * pages: when the last visible row comes within ten rows of the end, it marks paging as loading
 * and posts a load action. Any other kind hides the header on the first downward scroll and calls
 * onScrollUp on every upward scroll.
 */
package app.device.ui

import androidx.recyclerview.widget.RecyclerView
import app.common.ui.UiActionRunnable

class RecyclerScrollListener(private val fragment: EventsView, private val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                // Requests the next page once the list is scrolled close to its end.
                val manager = fragment.layoutManager
                var lastVisible = manager?.findLastVisibleItemPosition() ?: 0
                val adapter = fragment.adapter
                if (adapter != null) {
                    // This is a look-ahead of ten rows. Example: with 40 items and row 30 last
                    // visible, 30 + 10 = 40 >= 40 starts a load. Without a layout manager the
                    // position counts as 0.
                    lastVisible += 10
                    if (lastVisible >= adapter.items.size) {
                        val paging = fragment.pagingState
                        // A nextPage of zero means no further page. The flag is set before posting
                        // so later scroll events do not queue duplicate loads.
                        if (!paging.isLoading && paging.nextPage != 0) {
                            paging.isLoading = true
                            // Posting runs the load after the current scroll callback instead of
                            // inside it.
                            recyclerView.post(UiActionRunnable(2, fragment))
                        }
                    }
                }
            }

            else -> {
                if (dy > 0 && fragment.headerShown) {
                    fragment.headerShown = false
                    // Camera screens hide the header through cameraState. Other screens call
                    // showHeader directly.
                    if (fragment.eventsType == DeviceType.TYPE_CAMERA) {
                        fragment.mEventsViewModel.cameraState.emit(false)
                    } else {
                        fragment.showHeader(false)
                    }
                } else if (dy < 0) {
                    fragment.onScrollUp()
                }
            }
        }
    }
}
