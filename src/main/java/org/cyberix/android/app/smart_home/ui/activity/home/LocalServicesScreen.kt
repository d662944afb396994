/*
 * The rows of the local center services screen. Each service row shows its title and the
 * connection state of the house's first controller of that kind; a row whose controller exists
 * opens that controller's screen for a result, and a service the house lacks shows as unavailable
 * and takes no taps.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.content.Intent
import app.connection2.ConnectionState
import app.connection2.ControllerRef
import app.helpers.getStatusString
import app.helpers.trailingIconRes
import app.helpers.trailingIconVisible
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityLocalCenterServicesBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerInfoActivity
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.HouseInfo

class LocalServicesScreen(
    val binding: ActivityLocalCenterServicesBinding,
    val owner: LocalServerServicesActivity,
) {

    fun bindController(controller: ControllerRef, item: CyberixListItem, titleRes: Int) {
        item.header = ListItemHeader(owner.getString(titleRes))
        val present = !controller.id.isNullOrEmpty()
        val state = if (present) ConnectionState.fromName(controller.status) else ConnectionState.DISCONNECTED
        item.hint = owner.getString(getStatusString(state))
        item.trailingIconVisible(present)
        if (present) {
            item.trailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
            item.setOnClickListener { openController(controller) }
        } else {
            item.setOnClickListener(null)
        }
        item.isClickable = present
    }

    /**
     * The controller's screen, for the house this screen was started with (its houseInfo extra
     * must be present); its result comes back through the activity's resultLauncher.
     */
    fun openController(controller: ControllerRef) {
        val intent = Intent(owner, ControllerInfoActivity::class.java)
        intent.putExtra("controller_id", controller.id)
        val houseInfo = owner.intent.getParcelableExtra<HouseInfo>("houseInfo")!!
        intent.putExtra("house_id", houseInfo.getHouseId())
        intent.putExtra("is_using_sl_api", owner.usingSlApi)
        owner.resultLauncher.launch(intent)
    }
}
