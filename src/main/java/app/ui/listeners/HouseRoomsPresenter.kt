/*
 * The rooms list of HouseRoomsFragment (the kind-28 rooms role of app.camera3.ScreenController):
 * owner is the screen's views, peer the fragment and state the rooms adapter, which reports room
 * clicks back to this presenter. updateEmptyState shows exactly one of the empty state and the
 * list.
 */
package app.ui.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dispatch6.MultiItemAdapter
import app.ui.binding.ViewStateHolder
import org.cyberix.android.designapi.CyberixEmptyState

class HouseRoomsPresenter(
    @JvmField val owner: ViewStateHolder,
    @JvmField val peer: HouseRoomsFragment,
) {

    @JvmField
    val state: MultiItemAdapter = MultiItemAdapter(HouseRoomClick(this))

    /**
     * The empty state shows while the adapter holds no rooms, the list otherwise. The views are
     * the ones HouseRoomsFragment put into owner: the empty state second, the list third.
     */
    fun updateEmptyState() {
        val empty = state.items.isEmpty()
        (owner.secondary as CyberixEmptyState).visibility = if (empty) View.VISIBLE else View.GONE
        (owner.state as RecyclerView).visibility = if (empty) View.GONE else View.VISIBLE
    }
}
