/*
 * A tap on a camera slot row of the tariff details list (MultiItemAdapter mode 0): the slot's id
 * goes to the list's callback.
 */
package app.dispatch6

import android.view.View
import app.tariff.SlotWithRoomUi

class SlotClickListener(
    private val callback: (Any?) -> Any?,
    private val slot: SlotWithRoomUi,
) : View.OnClickListener {

    override fun onClick(view: View) {
        callback(slot.slotId)
    }
}
