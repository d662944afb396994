/*
 * Selectable list row: the item at the row's position goes to the item click listener.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; the caller
 * passes the same owner, payload and extra it passed there.
 */
package app.camera.ui

import android.view.View
import app.adapter.OnItemClickListener
import app.camera.model.CameraListItem
import app.list.SelectableViewHolder
import java.util.function.IntFunction

class SelectableItemClickListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        val holder = owner as SelectableViewHolder
        val itemProvider = payload as IntFunction<*>
        val listener = extra as OnItemClickListener?
        val position = holder.bindingAdapterPosition
        var item: CameraListItem? = null
        // A position of -1 means the holder has no adapter position, so no item is looked up and
        // the listener is not called.
        if (position != -1) {
            item = itemProvider.apply(position) as CameraListItem?
        }
        if (listener != null && item != null) {
            listener.onItemClick(item)
        }
    }
}
