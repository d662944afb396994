/*
 * Camera cell click: the camera at the cell's position goes to the list's callbacks, which open it.
 * One of the roles that app.scripts.ui.ActionClickListener2 held under a type number; its one
 * creator is CameraViewHolder (the holder, the adapter's ItemProvider and the host callbacks).
 */
package app.camera.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.camera.model.CameraSummary
import java.util.function.IntFunction

class SelectableItemClickListener(
    @JvmField val holder: RecyclerView.ViewHolder,
    @JvmField val itemProvider: IntFunction<*>,
    @JvmField val callbacks: CameraOpenCallback?
) : View.OnClickListener {

    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        // A position of -1 means the holder has no adapter position, so no item is looked up and
        // the callbacks are not called.
        if (position == RecyclerView.NO_POSITION) return
        val item = itemProvider.apply(position) as CameraSummary? ?: return
        callbacks?.onEvent(item)
    }
}
