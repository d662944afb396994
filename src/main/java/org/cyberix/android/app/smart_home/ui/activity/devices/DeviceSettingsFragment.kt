/*
 * Builds the advanced device settings screen from a layout, checking that every expected child
 * view exists and packing the ones it uses into FragmentDeviceSettingsBinding. The binding lives
 * from onCreateView to onDestroyView. onViewCreated, setupViews and openSettings all dereference
 * it with !!, so they need a live view. setupListeners observes the view model's liveData through
 * an ActionDispatcher. Helpers format a device's temperature range and thermostat sensor type.
 * openSettings navigates to another BaseDeviceFragment, but asks for confirmation first when the
 * house guard is enabled.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.chip.Chip
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CustomShadowSwitch
import org.cyberix.android.core.ui.CyberixSettingsButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.core.ui.ValidationMessageView
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import java.util.Locale

/**
 * Экран дополнительных настроек устройства.
 */
class DeviceSettingsFragment : BaseDeviceFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists.
     */
    var binding: FragmentDeviceSettingsBinding? = null
    /**
     * Read by openSettings for the controller and node ids; while it is null those bundle entries
     * are null.
     */
    var device: Device? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_device_settings, null, false)
        val aboutDeviceSettings = view.requireChildView<CyberixSettingsButton>(R.id.aboutDeviceSettings)
        // Results that are not kept are still looked up. requireChildView throws a
        // NullPointerException naming the resource if any view is missing, so the whole layout is
        // checked before the binding is built.
        view.requireChildView<CyberixSettingsButton>(R.id.advancedDeviceSettings)
        val allSettings = view.requireChildView<LinearLayout>(R.id.allSettings)
        view.requireChildView<ImageView>(R.id.arrowImage)
        view.requireChildView<CyberixSettingsButton>(R.id.buttonsIRSettings)
        view.requireChildView<CyberixSettingsButton>(R.id.buttonsSettings)
        view.requireChildView<CyberixSettingsButton>(R.id.channelBehaviorSettings)
        view.requireChildView<CyberixSettingsButton>(R.id.channelSettings)
        val toolbar = ToolbarBinding.bind(view.requireChildView<View>(R.id.customToolbar))
        view.requireChildView<ImageView>(R.id.deviceBackground)
        view.requireChildView<ShadowLayout>(R.id.deviceEditIcon)
        view.requireChildView<ImageView>(R.id.deviceIcon)
        view.requireChildView<TextView>(R.id.deviceNameHeader)
        view.requireChildView<TextView>(R.id.deviceRoom)
        val deviceRoomInfo = view.requireChildView<ShadowLayout>(R.id.deviceRoomInfo)
        view.requireChildView<ValidationMessageView>(R.id.deviceRoomVoiceHint)
        val deviceTitle = view.requireChildView<ShadowLayout>(R.id.deviceTitle)
        view.requireChildView<ValidationMessageView>(R.id.deviceTitleVoiceHint)
        view.requireChildView<Chip>(R.id.houseName)
        val hubSettings = view.requireChildView<CyberixSettingsButton>(R.id.hubSettings)
        val intervalSettings = view.requireChildView<CyberixSettingsButton>(R.id.intervalSettings)
        view.requireChildView<CyberixSettingsButton>(R.id.limitsSettings)
        view.requireChildView<ConstraintLayout>(R.id.linearLayout2)
        view.requireChildView<CustomShadowSwitch>(R.id.notifications)
        val thermostatTemperatureSensorSettings =
            view.requireChildView<CyberixListItem>(R.id.thermostatTemperatureSensorSettings)
        val thermostatTemperatureSettings =
            view.requireChildView<CyberixListItem>(R.id.thermostatTemperatureSettings)
        view.requireChildView<TextView>(R.id.titleText)
        // These two switches are searched inside voiceControls rather than the root, so they must
        // be its descendants.
        val voiceControls = view.requireChildView<View>(R.id.voiceControls)
        voiceControls.requireChildView<CustomShadowSwitch>(R.id.notificationByKuzya)
        voiceControls.requireChildView<CustomShadowSwitch>(R.id.voiceControl)
        // The cast throws ClassCastException unless voiceControls is a LinearLayout; the root is
        // cast the same way when the binding is built.
        voiceControls as LinearLayout
        binding = FragmentDeviceSettingsBinding(
            view as LinearLayout,
            aboutDeviceSettings,
            allSettings,
            toolbar,
            deviceRoomInfo,
            deviceTitle,
            hubSettings,
            intervalSettings,
            thermostatTemperatureSensorSettings,
            thermostatTemperatureSettings,
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy avoids repeated !!; it throws if there is no view from onCreateView.
        val binding = binding!!
        binding.toolbar.backButton.setOnClickListener(DeviceSettingsClickListener(this, 0))
        binding.deviceRoomInfo.visibility = View.GONE
        binding.deviceTitle.visibility = View.GONE
        binding.hubSettings.visibility = View.GONE
        binding.intervalSettings.visibility = View.GONE
        binding.aboutDeviceSettings.visibility = View.GONE
    }

    override fun setupViews() {
        binding!!.toolbar.title.setText(R.string.advanced_settings)
    }

    override fun setupListeners() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // observer does not outlive the binding.
        viewModel.deviceUpdates.observe(viewLifecycleOwner, CallbackObserver(ThermostatSettingsObserver(this)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding!! call throws until onCreateView runs again.
        binding = null
    }

    /**
     * Текст диапазона температур: "от 5 до 35 °C".
     */
    fun temperatureRangeText(device: Device): String {
        // parseIntOrDefault receives 5 and 35 as defaults for the low and high bounds. With
        // neither property present, the text is built from 5 and 35.
        val min = device.parseIntOrDefault(5, "TEMPERATURE_LOW")
        val max = device.parseIntOrDefault(35, "TEMPERATURE_HIGH")
        // An inverted range, such as low 30 and high 20, yields an empty string instead of range
        // text.
        if (min > max) return ""
        val from = getString(R.string.from)
        // Only the "to" word is lowercased, using the default locale. The unit string is appended
        // directly after max, with no space.
        val to = getString(R.string.to).lowercase(Locale.getDefault())
        return "$from $min $to $max${getString(R.string.unit_temperature2)}"
    }

    /**
     * Текст типа термосенсора (internal/external/both).
     */
    fun thermostatSensorText(device: Device): String {
        // The first property of this kind is used; if there is none, the result is an empty
        // string.
        val sensorProperty = device.properties.find {
            it.kind == "THERMOSTAT_SENSOR_TYPE"
        }
        if (sensorProperty != null) {
            val value = sensorProperty.value.toString()
            val context = requireContext()
            // Matching is case-insensitive, so "INTERNAL" and "internal" give the same text; any
            // other value gives an empty string.
            return when (value.lowercase(Locale.ROOT)) {
                "internal" -> {
                    context.getString(R.string.thermostat_temperature_sensor_internal)
                }

                "external" -> {
                    context.getString(R.string.thermostat_temperature_sensor_external)
                }

                "both" -> {
                    context.getString(R.string.thermostat_temperature_both_sensors)
                }

                else -> ""
            }
        }
        return ""
    }

    // Переход на страницу, проверяя охрану: при включённой охране сначала показывается предупреждение
    fun openSettings(fragment: BaseDeviceFragment) {
        // When the guard is enabled, this branch only prepares and possibly shows the dialog, then
        // returns without navigating.
        if (getDeviceState().isSecurityEnabled()) {
            val dialog = ConfirmDialog(
                requireActivity(),
                getString(R.string.attention),
                getString(R.string.guard_warning_hint),
                getString(R.string.cancel),
                getString(R.string.ok),
            )
            dialog.rightClickAction = DeviceFragmentCallbacks(this, 1)
            this.dialog = dialog
            // The dialog is shown only when Q() returns true and it is not already showing; the !=
            // true check also covers a null dialog.
            if (isAdded) {
                if (this.dialog?.isShowing() != true) {
                    this.dialog?.showDualButtons()
                }
            }
            return
        }
        // Arguments for the target fragment: the device id from getDeviceId, plus the controller
        // and node ids from device.
        val bundle = Bundle()
        bundle.putString("device_id", getDeviceId())
        bundle.putString("controller_id", device?.controllerId)
        bundle.putString("node_id", device?.nodeId)
        forwardToSettings(fragment, bundle)
    }
}

// Ищет обязательный дочерний view; если его нет, бросает NullPointerException с именем ресурса
private fun <T : View> View.requireChildView(id: Int): T =
    ViewBindings.findChildViewById<T>(this, id)
        ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
