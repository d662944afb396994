/*
 * The callbacks of one IR action tile of IRActionAdapter: the delete control starts the action's
 * removal (ActionCallback.onActionStarted), a tap sends it (onActionFinished), and in selection
 * mode a checked tile becomes the adapter's selected position, the other tiles are redrawn. The
 * listener fragment gets the calls only when it is an ActionCallback.
 */
package app.ir.buttons

import androidx.fragment.app.Fragment
import app.ir.manual.ActionCallback
import app.ir.manual.IRActionAdapter
import org.cyberix.android.iotapi.entity.device.Action
import ui.callbacks.Callbacks

class ActionButtonListener(
    private val listener: Fragment?,
    private val action: Action,
    private val adapter: IRActionAdapter,
    private val position: Int,
) : Callbacks {

    override fun onStart() {
        (listener as? ActionCallback)?.onActionStarted(action)
    }

    override fun onError() {
        (listener as? ActionCallback)?.onActionFinished(action)
    }

    override fun onStop() {
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
    }
}
