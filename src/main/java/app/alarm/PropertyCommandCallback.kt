/*
 * The outcome of a property value the device details sheet sets (the kind-15 role of
 * app.camera3.ScreenController): only a failure is handled. The optional callback runs first, even
 * when the sheet is gone; the error message and the device refresh happen only while the sheet is
 * still added.
 */
package app.alarm

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceCommandCallback
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device

class PropertyCommandCallback(
    private val onFailed: (() -> Any?)?,
    private val fragment: DeviceDetailsBottomFragment,
    private val device: Device,
) : DeviceCommandCallback {

    /** Does nothing when a command is sent; only failures are handled. */
    override fun onCommandSent() {
    }

    override fun onCommandFailed() {
        onFailed?.invoke()
        if (!fragment.isAdded) {
            return
        }
        fragment.showError(R.string.error_apply_settings)
        fragment.devicesManager.loadDevice(device.controllerId, device.nodeId)
    }
}
