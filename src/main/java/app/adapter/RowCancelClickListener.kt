/*
 * Cancels the clicked row through the adapter's onItemClick (a GuardCancelListener) with its
 * position. Written from its caller; it was kind 0 of the merged app.chat.ActionClickListener,
 * whose target and argument it keeps.
 */
package app.adapter

import android.view.View

/** Cancels the clicked row through the adapter's onItemClick (a GuardCancelListener) with its position. */
class RowCancelClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewHolder = target as AdvantageViewHolder
        val multiTypeAdapter = argument as MultiTypeAdapter
        // An adapterPosition of -1 marks a holder with no current position in the adapter,
        // so the click is dropped instead of reporting a wrong row.
        val positionUnstable = viewHolder.adapterPosition
        if (positionUnstable != -1) {
            // The adapter's onItemClick must hold a GuardCancelListener here, and it is
            // called with the row position; the third row gives 2.
            val guardHeaderItem = multiTypeAdapter.onItemClick as GuardCancelListener
            guardHeaderItem.invoke(positionUnstable)
        }
    }
}
