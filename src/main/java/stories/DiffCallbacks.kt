/*
 * Diff of the room pages of the home tab (kind 5, RoomsAdapter): rooms with the same id are the
 * same page, unchanged while their title stays the same.
 */
package stories

import androidx.recyclerview.widget.DiffUtil
import org.cyberix.android.iotapi.entity.house.Room

class DiffCallbacks(val kind: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        (oldItem as Room).id == (newItem as Room).id

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
        areItemsTheSame(oldItem, newItem) && (oldItem as Room).title == (newItem as Room).title
}
