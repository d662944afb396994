/*
 * Shows temperature sensor settings with three radio rows for the measurement source, and tracks
 * the chosen source in selectedSource. The binding exists only between onCreateView and
 * onDestroyView, so the binding!! calls throw outside that window.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import listitem.setTrailingRadioChecked
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentTemperatureSensorSettingsBinding
import org.cyberix.android.iotapi.entity.device.Device

class TemperatureSensorSettingsFragment : DeviceSettingsBaseFragment() {
    var binding: FragmentTemperatureSensorSettingsBinding? = null

    var selectedSource: String = ""
    var device: Device? = null
    val maxRetries = 12
    var isUpdating = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        FragmentTemperatureSensorSettingsBinding.inflate(inflater, null, false).also {
            binding = it
        }.root

    override fun setupViews() {
        binding!!.customToolbar.title.text = getString(R.string.kind_temperature)
    }

    override fun setupListeners() {
        settingsViewModel.actionButtonState.observe(
            viewLifecycleOwner,
            Observer { state ->
                // The loaded device fills the source rows and shows the save button.
                ThermostatSensorListener(this, 0).invoke(state)
            },
        )
    }

    /**
     * Exactly one row is checked for "both", "internal" or "external". Any other string, such as
     * "", unchecks all three while still being stored.
     */
    fun selectSource(source: String) {
        // isUpdating is true only while the radio rows are being set here.
        isUpdating = true
        selectedSource = source

        // Обновляем UI

        binding!!.bothItem.setTrailingRadioChecked(source == "both")
        binding!!.internalItem.setTrailingRadioChecked(source == "internal")
        binding!!.externalItem.setTrailingRadioChecked(source == "external")

        isUpdating = false
    }

    /** The shared devices view model of the settings screen. */
    val settingsViewModel: HomeDevicesViewModel
        get() = viewModel

    /** The settings screen's loaded device (deviceState), which also decides the save button. */
    private val HomeDevicesViewModel.actionButtonState
        get() = deviceState

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view be released while the fragment lives on.
        binding = null
    }
}
