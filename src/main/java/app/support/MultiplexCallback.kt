/*
 * Small screen actions, picked by kind. As a period listener (from, to in epoch seconds), kind 7
 * is the property history screen's custom period: its readings for that period are loaded. As a
 * banner Callback, kind 26 is the unknown device's "choose type" banner: the device type chooser
 * opens for the device of the details screen (controller and node ids from its arguments).
 */
package app.support

import android.content.Intent
import app.alarm.UnknownDeviceFragment
import app.ui.widgets.Callback
import org.cyberix.android.app.smart_home.ui.activity.devices.ChooseDeviceClassActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.PropertyHistoryActivity

class MultiplexCallback(private val kind: Int, private val target: Any) : (Long, Long) -> Unit, Callback {

    override fun invoke(from: Long, to: Long) {
        when (kind) {
            7 -> (target as PropertyHistoryActivity).loadHistory(from, to)
        }
    }

    override fun execute() {
        when (kind) {
            26 -> {
                val fragment = target as UnknownDeviceFragment
                fragment.startActivity(
                    Intent(fragment.requireContext(), ChooseDeviceClassActivity::class.java)
                        .putExtra("controllerId", fragment.arguments?.getString("controller_id").orEmpty())
                        .putExtra("nodeId", fragment.getNodeId())
                )
            }
        }
    }
}
