/*
 * Removes the clicked photo row through the photo list adapter's dispatcher (the ActionDispatcher
 * that MultiTypeAdapter type 2 keeps in extra) with its position. Written from its caller; it was
 * kind 0 of the merged app.chat.ActionClickListener, whose target and argument it keeps.
 */
package app.adapter

import android.view.View
import app.chat.ActionDispatcher
import app.chat.ImageItemViewHolder

/** Removes the clicked photo row through the adapter's dispatcher with its position. */
class RowCancelClickListener(private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewHolder = target as ImageItemViewHolder
        val multiTypeAdapter = argument as MultiTypeAdapter
        // An adapterPosition of -1 marks a holder with no current position in the adapter,
        // so the click is dropped instead of reporting a wrong row.
        val positionUnstable = viewHolder.adapterPosition
        if (positionUnstable != -1) {
            // The adapter's extra must hold the ActionDispatcher here, and it is called with
            // the row position; the third row gives 2.
            val dispatcher = multiTypeAdapter.extra as ActionDispatcher
            dispatcher.invoke(positionUnstable)
        }
    }
}
