/*
 * A remote row of a house card in the flat layout (MultiTypeAdapter type 7). The adapter's extra is
 * the card's house-listener pair (HouseListAdapter), whose listener is the controllers screen's
 * MultiListener: while the house is on guard the row asks for the guard dialog, as the card's guard
 * button does (HouseSelectListener 0); otherwise it opens the remote's controller details.
 */
package app.adapter

import android.view.View
import app.hub.models.IrRemote
import app.hub.models.IrRemotesHouse
import app.ui2.MultiListener
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.iotapi.entity.house.HouseInfo

class IrRemoteClickListener(
    val adapter: MultiTypeAdapter,
    val house: IrRemotesHouse,
    val remote: IrRemote,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val pair = adapter.extra as Pair<*, *>
        val listener = pair.second as MultiListener
        if (house.onGuard) {
            (listener.target as ControllersActivity).showGuardDialog(house.houseId)
        } else {
            val controller = (pair.first as HouseInfo).gerIRControllers().firstOrNull { it.id == remote.id }
            listener.onControllerSelected(controller, house.houseId)
        }
    }
}
