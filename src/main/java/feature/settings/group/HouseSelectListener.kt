/*
 * Click handler for a house row that passes the house id to the screen's listener (the card's
 * house-listener pair holds it in second), which must be a MultiListener or the cast throws.
 */
package feature.settings.group

import android.view.View
import org.cyberix.android.iotapi.entity.house.HouseInfo
import app.ui2.MultiListener
import app.hub.models.IrRemotesHouse
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity

/**
 * House selection click listener implementation.
 *
 * @param house [IrRemotesHouse] House click item.
 */
internal class HouseSelectListener(
    private val screen: Pair<HouseInfo, Any>,
    private val house: IrRemotesHouse,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Type 0 asks the listener's target, which must be a ControllersActivity, to show the
        // guard dialog for this house; any other type reports the house id as the selected
        // controller.
        when (type) {
            0 -> {
                val listener = screen.second as MultiListener

                (listener.target as ControllersActivity)
                    .showGuardDialog(house.houseId)
            }
            1 -> {
                val listener = screen.second as MultiListener

                listener.onControllerSelected(house.houseId)
            }
            else -> {
                val listener = screen.second as MultiListener

                listener.onControllerSelected(house.houseId)
            }
        }
    }
}
