/*
 * Serves IRManualNamingFragment in two roles. As a fragment result listener it shows the icon
 * picked on another screen and stores its name. As a device event callback it completes adding a
 * device: it takes the first device reported for this controller while the fragment is waiting,
 * sets the device's location, and sends it through the devices view model.
 */
package app.ir.manual

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.core.content.ContextCompat
import app.events.ActivityEventCallback
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionRunnable
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceSuccess
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualNamingFragment
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

class NamingDeviceCallback(private val fragment: IRManualNamingFragment) : FragmentResultListener,
    ActivityEventCallback {
    /**
     * The icon id comes from "chosen_icon"; when the key is missing, getInt returns 0.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        fragment.binding?.receivedIcon?.setImageDrawable(
            ContextCompat.getDrawable(
                fragment.requireContext(),
                result.getInt(
                    "chosen_icon",
                ),
            ),
        )
        // A missing name is stored as an empty string.
        fragment.iconName = result.getString("chosen_icon_name").orEmpty()
    }

    override fun onEvent(value: Any?) {
        val arg = value as Device
        // Ignores devices from other controllers and any device that arrives when nothing is
        // awaited.
        if (fragment.awaitingDevice && arg.controllerId == fragment.getController().id) {
            fragment.device = arg
            reportAddDeviceSuccess(fragment.requireContext())
            arg.setDeviceLocation(fragment.locationItems)
            // Cleared before the remote update, so later events for the same controller are
            // ignored.
            fragment.awaitingDevice = false
            // Offline mode is used only for custom IR devices while the device settings report
            // offline. DeviceActionRunnable runs after the device is added.
            fragment.getDevicesViewModel().updateDeviceRemote(
                arg,
                arg.isClassType(EDeviceClassType.IR_DEVICE_CUSTOM) && SslSocketFactoryProvider.isOffline(),
                false,
                fragment.requireActivity() as? SmartHomeBaseActivity,
                DeviceActionRunnable(fragment, 6, arg),
            )
        }
    }
}
