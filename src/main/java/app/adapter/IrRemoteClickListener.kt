/*
 * A remote row of a house card in the flat layout (MultiTypeAdapter type 7). The adapter's extra is
 * the card's house-listener pair (HouseListAdapter), whose listener is the controllers screen's
 * MultiListener: the row opens the remote's controller details, as a controller row of the full
 * card does (ControllerRowClickListener), on guard too.
 */
package app.adapter

import android.view.View
import app.hub.models.IrRemote
import app.hub.models.IrRemotesHouse
import app.ui2.MultiListener
import org.cyberix.android.iotapi.entity.house.HouseInfo

class IrRemoteClickListener(
    val adapter: MultiTypeAdapter,
    val house: IrRemotesHouse,
    val remote: IrRemote,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val pair = adapter.extra as Pair<*, *>
        val listener = pair.second as MultiListener
        val controller = (pair.first as HouseInfo).gerIRControllers().firstOrNull { it.id == remote.id }
        listener.onControllerSelected(controller, house.houseId)
    }
}
