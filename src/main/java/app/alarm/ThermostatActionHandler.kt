/*
 * Handles a callback from the thermostat details screen, choosing the action by the mode passed at
 * construction. Mode 0 sends a Float payload as the target temperature, and mode 1 maps a Boolean
 * payload to "heat" or "off" for SYSTEM_MODE. Any other mode stores the Boolean in skipBinding.
 * Both send paths need a non-null device, and nothing is sent when the device lacks the matching
 * property.
 */
package app.alarm

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.reportCardStateEvent
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

internal class ThermostatActionHandler(
  private val state: ThermoDetailsFragment,
  private val mode: Int
) : (Any?) -> Unit {
  override fun invoke(payload: Any?) {
    when (mode) {
      0 -> {
        val value = DevicePropertyValue()
        // The payload must be a Float. Its toString text, such as "21.5", becomes the sent value.
        value.value = (payload as Float).toString()
        val device = state.device!!
        device.findPropertyByKind("THERMOSTAT_TARGET_TEMPERATURE")
          ?.also { property ->
            HomeDevicesViewModel.sendDevicePropertyValue(
              state.device!!.controllerId,
              state.device!!.getNodeId(),
              property.id,
              value,
              null
            )
          }
      }
      1 -> {
        val checked = payload as Boolean
        // The event is reported before the property lookup, so it is reported even if no
        // SYSTEM_MODE property exists.
        reportCardStateEvent(state.device?.getDeviceClassType()?.name, checked)
        val value = DevicePropertyValue()
        // true maps to "heat" and false maps to "off".
        value.value = if (checked) "heat" else "off"
        val device = state.device!!
        device.findPropertyByKind("SYSTEM_MODE")?.also { property ->
          HomeDevicesViewModel.sendDevicePropertyValue(
            state.device!!.controllerId,
            state.device!!.getNodeId(),
            property.id,
            value,
            null
          )
        }
      }
      else -> state.skipBinding = payload as Boolean
    }
  }
}
