/*
 * The controllers screen's listener of its house list (HouseListAdapter in house mode); target is
 * the screen. An empty house's block and its add-hub button ask to add a hub to that house, and a
 * controller row opens that controller's details.
 */
package app.ui2

import android.content.Intent
import app.controllers.ControllerSelectionListener
import app.hub.models.OpenWizard
import app.hub.models.RemovalResult
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.iotapi.entity.house.ControllerModel

class MultiListener(@JvmField val target: Any) : ControllerSelectionListener {

    fun onControllerSelected(houseId: String) {
        (target as ControllersActivity).handleNavigation(OpenWizard(houseId))
    }

    override fun onControllerSelected(model: ControllerModel?, houseId: String?) {
        val activity = target as ControllersActivity
        val intent = Intent(activity, ControllerInfoActivity::class.java)
        intent.putExtra("controller_id", model?.id)
        intent.putExtra("house_id", houseId)
        intent.putExtra("is_using_sl_api", activity.usingSlApi)
        activity.startActivity(intent)
    }

    /**
     * House removal role (the house screen's leave-house request): target is the screen's result
     * handler; a successful answer reports REMOVED.
     */
    @Suppress("UNCHECKED_CAST")
    fun onSuccess(value: Any?) {
        (target as (RemovalResult) -> Unit).invoke(RemovalResult.REMOVED)
    }

    /** A refused answer reports FAILED. */
    @Suppress("UNCHECKED_CAST")
    fun onFailure() {
        (target as (RemovalResult) -> Unit).invoke(RemovalResult.FAILED)
    }

    /** The request ended in an error without an answer: FAILED as well. */
    fun onFinished() {
        onFailure()
    }
}
