/*
 * Row click of the house rooms list in app.dispatch6.MultiItemAdapter (mode 2, code 9): hands the
 * bound room to the adapter's room callback.
 */
package clicks

import android.view.View
import app.dispatch6.MultiItemAdapter
import app.hub.models.HouseRoom
import app.ui.listeners.HouseRoomClick

class ItemClickListener(
    private val adapter: MultiItemAdapter,
    private val code: Int,
    private val item: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Code 9 is the only one the adapter hands out: a room row of mode 2.
        if (code == 9) {
            (adapter.callback as HouseRoomClick).onRoomClick(item as HouseRoom)
        }
    }
}
