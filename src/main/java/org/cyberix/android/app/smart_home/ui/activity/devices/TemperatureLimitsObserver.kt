/*
 * Fills TemperatureSettingsFragment's low and high temperature inputs once the fragment's device
 * loads, then enables editing and saving. Each input's text is written only on the first matching
 * result, so later device updates do not overwrite what the user typed. The low value must lie in
 * the device's TEMPERATURE_LOW limits (5 to 15 when it gives none), the high value in
 * TEMPERATURE_HIGH's (15 to 45); saving is enabled only while both typed values are in range.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.iotapi.entity.device.Device

class TemperatureLimitsObserver(private val fragment: TemperatureSettingsFragment) : (Resource<*>?) -> Unit {

    override fun invoke(result: Resource<*>?) {
        val device = result?.data as Device?
        if (result == null || result.status != ResourceStatus.SUCCESS || fragment.getDeviceId() != device?.id) return
        if (device == null) return
        val binding = fragment.binding ?: return
        val low = device.parseIntOrDefault(5, "TEMPERATURE_LOW")
        val high = device.parseIntOrDefault(35, "TEMPERATURE_HIGH")
        val lowLimits = device.getRange("TEMPERATURE_LOW", 5f, 15f)
        val highLimits = device.getRange("TEMPERATURE_HIGH", 15f, 45f)

        if (!fragment.hasMinValue) {
            fragment.hasMinValue = true
            fragment.minText = low.toString()
            binding.inputMin.setText(low.toString())
        }
        if (!fragment.hasMaxValue) {
            fragment.hasMaxValue = true
            fragment.maxText = high.toString()
            binding.inputMax.setText(high.toString())
        }
        binding.inputMax.isEnabled = true
        binding.inputMin.isEnabled = true
        binding.saveButton.visibility = View.VISIBLE

        // RangeValueSetter mode 1 checks the low value, mode 0 the high one.
        val lowCheck = RangeValueSetter(fragment, lowLimits, 1)
        val highCheck = RangeValueSetter(fragment, highLimits, 0)
        lowCheck(fragment.minText)
        highCheck(fragment.maxText)
        binding.inputMin.setTextWatcher { text: String ->
            fragment.minText = text
            lowCheck(text)
            binding.saveButton.isEnabled = fragment.minValid && fragment.maxValid
        }
        binding.inputMax.setTextWatcher { text: String ->
            fragment.maxText = text
            highCheck(text)
            binding.saveButton.isEnabled = fragment.minValid && fragment.maxValid
        }
        binding.saveButton.setOnClickListener(TemperatureLimitsSaveListener(fragment, device))
    }
}

/**
 * Sends the low limit, then the high one, to the device's TEMPERATURE_LOW and TEMPERATURE_HIGH
 * properties. When both are stored the settings screen closes; a failure stops the button's
 * progress and shows the error.
 */
class TemperatureLimitsSaveListener(
    private val fragment: TemperatureSettingsFragment,
    private val device: Device,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val binding = fragment.binding ?: return
        if (!fragment.minValid || !fragment.maxValid) return
        binding.saveButton.showLoading()
        val low = fragment.minText
        val high = fragment.maxText
        send("TEMPERATURE_LOW", low, object : RefreshCallback {
            override fun onClose() {
                send("TEMPERATURE_HIGH", high, object : RefreshCallback {
                    override fun onClose() {
                        device.findPropertyByKind("TEMPERATURE_LOW")?.value = low
                        device.findPropertyByKind("TEMPERATURE_HIGH")?.value = high
                        fragment.binding?.saveButton?.hideLoading()
                        fragment.lockSettings()
                    }

                    override fun onUpdate() = failed()
                })
            }

            override fun onUpdate() = failed()
        })
    }

    private fun send(kind: String, value: String, callback: RefreshCallback) {
        HomeDevicesViewModel.sendDevicePropertyValue(
            device.controllerId,
            device.nodeId,
            device.getPropertyIdByKind(kind),
            org.cyberix.android.iotapi.entity.device.DevicePropertyValue(value),
            callback,
        )
    }

    private fun failed() {
        fragment.binding?.saveButton?.hideLoading()
        if (fragment.isAdded) {
            android.widget.Toast.makeText(fragment.requireContext(), org.cyberix.android.app.smart_home_services.R.string.error, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
