/*
 * Reacts to device updates and radio toggles for a thermostat's sensor-source setting in
 * TemperatureSensorSettingsFragment. Kind 0 handles a Resource carrying the owner's device. It
 * stores the device, shows the action button, copies the current THERMOSTAT_SENSOR_TYPE value into
 * owner.selectedSource and shows only the source items the device offers. It also wires those
 * items' click and radio listeners. Kinds 1, 2 and 3 are those radio listeners for "both",
 * "internal" and "external", numbered the same way as in ThermostatClickListener.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.helpers.AppHelper.Companion.setTrailingRadioChangeListener
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import app.resource.Resource
import app.resource.ResourceStatus

class ThermostatSensorListener(
    private val owner: TemperatureSensorSettingsFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    /**
     * p1 is a nullable Resource for kind 0 and a Boolean checked state for every other kind; any
     * other argument type makes the cast throw.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val resource = p1 as Resource<*>?
                if (resource == null || resource.status != ResourceStatus.SUCCESS) return

                val deviceId = (resource.data as Device?)?.id
                // Updates for any device other than the owner's are ignored.
                if (deviceId != owner.getDeviceId()) return

                owner.device = resource.data as Device?
                val device = resource.data as Device? ?: return
                val binding = owner.binding!!
                (binding.actionButton as CyberixButton).setVisibility(View.VISIBLE)

                (binding.actionButton as CyberixButton).setOnClickListener(ThermostatClickListener(owner, 0))

                // Stays empty when the device has no THERMOSTAT_SENSOR_TYPE property; only the
                // first such property is read.
                var kind = ""
                for (properties in device.properties) {
                    if (properties.kind == "THERMOSTAT_SENSOR_TYPE") {
                        kind = properties.value.toString()
                        break
                    }
                }

                owner.selectedSource = kind
                // Matching ignores case, so "INTERNAL" selects "internal"; an empty or unknown
                // value falls through to "both", the same as an explicit "both".
                if (kind.equals("internal", true)) {
                    owner.selectSource("internal")
                } else if (owner.selectedSource.equals("external", true)) {
                    owner.selectSource("external")
                } else if (owner.selectedSource.equals("both", true)) {
                    owner.selectSource("both")
                } else {
                    owner.selectSource("both")
                }

                // Only the first sensor type property defines the offered choices
                var availableValues: List<String> = emptyList<String>()
                for (prop in device.properties) {
                    if (prop.kind == "THERMOSTAT_SENSOR_TYPE") {
                        availableValues = prop.availableValues?.map { it.valueId } ?: emptyList()
                        break
                    }
                }
                // An item is shown only if its id is among the offered values, e.g. ["internal",
                // "external"] hides the both item; with no property or null availableValues all
                // three are hidden.
                val bothItem = binding.bothItem as CyberixListItem
                bothItem.visibility = if (availableValues.any { it == "both" }) View.VISIBLE else View.GONE
                val internalItem = binding.internalItem as CyberixListItem
                internalItem.visibility = if (availableValues.any { it == "internal" }) View.VISIBLE else View.GONE
                val externalItem = binding.externalItem as CyberixListItem
                externalItem.visibility = if (availableValues.any { it == "external" }) View.VISIBLE else View.GONE

                (binding.bothItem as CyberixListItem).setOnClickListener(ThermostatClickListener(owner, 1))
                (binding.internalItem as CyberixListItem).setOnClickListener(ThermostatClickListener(owner, 2))
                (binding.externalItem as CyberixListItem).setOnClickListener(ThermostatClickListener(owner, 3))
                // Every successful update creates fresh listener instances for all three items.
                setTrailingRadioChangeListener(binding.bothItem as CyberixListItem, ThermostatSensorListener(owner, 1))
                setTrailingRadioChangeListener(binding.internalItem as CyberixListItem, ThermostatSensorListener(owner, 2))
                setTrailingRadioChangeListener(binding.externalItem as CyberixListItem, ThermostatSensorListener(owner, 3))
            }
            1 -> {
                if (p1 as Boolean) {
                    // A checked change is skipped while owner.isUpdating is true, and an unchecked
                    // change is never acted on.
                    if (!owner.isUpdating) {
                        owner.selectSource("both")
                    }
                }
            }
            2 -> {
                if (p1 as Boolean) {
                    if (!owner.isUpdating) {
                        owner.selectSource("internal")
                    }
                }
            }
            else -> {
                if (p1 as Boolean) {
                    if (!owner.isUpdating) {
                        owner.selectSource("external")
                    }
                }
            }
        }
    }
}
