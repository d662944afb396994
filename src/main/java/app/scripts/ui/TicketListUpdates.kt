/*
 * Receives the DiffUtil updates of the support-ticket list (MultiItemAdapter variant 2) and
 * passes them to the adapter; pos keeps the smallest removed position (-1: none), the row the
 * adapter scrolls to after the dispatch.
 */
package app.scripts.ui

import androidx.recyclerview.widget.ListUpdateCallback

class TicketListUpdates : ListUpdateCallback {
    /** The adapter that receives the updates; set before the first dispatch. */
    @JvmField
    var data: Any? = null

    @JvmField
    var pos: Int = 0

    override fun onInserted(position: Int, count: Int) {
        (data as MultiItemAdapter).notifyItemRangeInserted(position, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        // Removals at 7 then 3 leave 3.
        if (pos == -1 || pos > position) {
            pos = position
        }
        (data as MultiItemAdapter).notifyItemRangeRemoved(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        (data as MultiItemAdapter).notifyItemMoved(fromPosition, toPosition)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        (data as MultiItemAdapter).notifyItemRangeChanged(position, count, payload)
    }
}
