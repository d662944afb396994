/*
 * Handles taps on TemperatureSensorSettingsFragment's thermostat source screen. Kind 0 is the
 * action button. Without a loaded device it shows an error snackbar; otherwise it shows a loading
 * state and sends owner.selectedSource to the device's THERMOSTAT_SENSOR_TYPE property through the
 * view model. Kinds 1, 2 and 3 are the both, internal and external list items and only change the
 * selection.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

class ThermostatClickListener(
    private val owner: TemperatureSensorSettingsFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                if (owner.device == null) {
                    val view = owner.binding
                    val parent = view!!.rootView as LinearLayout
                    // The action button is passed as the snackbar's anchor, and owner.maxRetries
                    // is used as its bottom margin.
                    AppUtils.makeSnackbar(
                        parent,
                        owner.getString(R.string.error),
                        -1,
                        null,
                        Orientation.HORIZONTAL,
                        null,
                        SnackbarMargins(0, 0, 0, owner.maxRetries),
                        Edge.BOTTOM,
                        owner.binding!!.actionButton as CyberixButton,
                        true
                    ).show()
                } else {
                    val view = owner.binding
                    (view!!.actionButton as CyberixButton).showLoading()
                    // An empty id is used when the property is missing, and the request is still
                    // sent.
                    val propId = owner.device!!.findPropertyByKind("THERMOSTAT_SENSOR_TYPE")?.id ?: ""
                    val vm = owner.viewModel
                    val controllerId = owner.device!!.controllerId
                    val nodeId = owner.device!!.nodeId
                    val value = DevicePropertyValue(owner.selectedSource)
                    // The same property id is handed to DeviceActionRunnable with kind 5, given as
                    // the request's last argument.
                    HomeDevicesViewModel.sendDevicePropertyValue(
                        controllerId,
                        nodeId,
                        propId,
                        value,
                        DeviceActionRunnable(owner, 5, propId)
                    )
                }
            }
            1 -> {
                owner.selectSource("both")
            }
            2 -> {
                owner.selectSource("internal")
            }
            else -> {
                owner.selectSource("external")
            }
        }
    }
}
