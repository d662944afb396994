/*
 * Applies a freshly loaded device to the thermostat's advanced settings screen
 * (DeviceSettingsFragment), but only when the resource succeeded and its device id equals the one
 * the fragment shows; results for other devices are ignored. The limits row needs both
 * TEMPERATURE_LOW and TEMPERATURE_HIGH, the sensor row THERMOSTAT_SENSOR_TYPE; each row opens its
 * settings screen through DeviceSettingsClickListener (1 limits, 2 sensor type).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.resource.Resource
import app.resource.ResourceStatus
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device

class ThermostatSettingsObserver(private val fragment: DeviceSettingsFragment) : (Resource<*>?) -> Unit {

    override fun invoke(result: Resource<*>?) {
        val device = result?.data as Device?
        if (result == null || result.status != ResourceStatus.SUCCESS || fragment.getDeviceId() != device?.id) return
        fragment.device = device
        if (device == null) return
        val binding = fragment.binding ?: return
        // The settings look ready only once a device is present.
        binding.allSettings.alpha = 1.0f

        val limitsItem = binding.thermostatTemperatureSettings
        limitsItem.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
        limitsItem.setTrailingIconTint(R.color.icon_secondary)
        val sensorItem = binding.thermostatTemperatureSensorSettings
        sensorItem.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
        sensorItem.setTrailingIconTint(R.color.icon_secondary)

        limitsItem.visibility =
            if (device.hasPropertyKind("TEMPERATURE_LOW") && device.hasPropertyKind("TEMPERATURE_HIGH")) View.VISIBLE else View.GONE
        sensorItem.visibility = if (device.hasPropertyKind("THERMOSTAT_SENSOR_TYPE")) View.VISIBLE else View.GONE

        // Hints are set only when non-empty, so an empty text keeps whatever hint the row had.
        val rangeText = fragment.temperatureRangeText(device)
        if (rangeText.isNotEmpty()) limitsItem.setHint(rangeText)
        val sensorText = fragment.thermostatSensorText(device)
        if (sensorText.isNotEmpty()) sensorItem.setHint(sensorText)

        limitsItem.setOnClickListener(DeviceSettingsClickListener(fragment, 1))
        sensorItem.setOnClickListener(DeviceSettingsClickListener(fragment, 2))
    }
}
