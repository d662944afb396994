/*
 * Scroll listener of a swipe-back snapshotter's host view (kind 1, the only one used): a scroll
 * makes the kept snapshot stale, so the next forward navigation draws a fresh one first
 * (IrNavigationCallback reads the capturing flag).
 */
package listeners

import android.view.ViewTreeObserver
import app.common.screen.ViewSnapshotter

class ScrollChangedCallback(
    val kind: Int,
    val snapshotter: ViewSnapshotter,
) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        snapshotter.capturing = true
    }
}
