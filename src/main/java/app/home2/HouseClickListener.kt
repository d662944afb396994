/*
 * Handles taps on the empty-house block and its add-hub button: whatever itemType it was built
 * with, a tap reports the house id through onControllerSelected.
 */
package app.home2

import android.view.View
import app.ui2.MultiListener
import org.cyberix.android.iotapi.entity.house.HouseInfo

class HouseClickListener(
    val listener: MultiListener,
    val houseInfo: HouseInfo,
    val itemType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (itemType) {
            0 -> listener.onControllerSelected(houseInfo.houseId)
            else -> listener.onControllerSelected(houseInfo.houseId)
        }
    }
}
