/*
 * Touch listener for a RecyclerView that, on each move event, calls
 * requestDisallowInterceptTouchEvent(true) on the RecyclerView's parent, so the parent cannot take
 * over the drag. c always returns false, and a and e do nothing.
 */
package app.dashboard

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ParentInterceptTouchListener : RecyclerView.OnItemTouchListener {
    override fun onTouchEvent(
        recyclerView: RecyclerView,
        event: MotionEvent,
    ) {
        // No-op
    }

    override fun onInterceptTouchEvent(
        recyclerView: RecyclerView,
        event: MotionEvent,
    ): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            recyclerView
                .parent
                .requestDisallowInterceptTouchEvent(true)
        }

        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(
        disallowIntercept: Boolean,
    ) {
        // No-op
    }
}
