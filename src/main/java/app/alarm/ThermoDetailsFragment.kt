/*
 * Shows a thermostat's details: the description header with room name, an arc seek bar for the
 * target temperature, a validation badge, a firmware status badge and the heating or cooling mode.
 * onCreateView builds the view holder that onDeviceLoaded and updateStatusBadge read through
 * binding!!, so they may only run between view creation and onDestroyView. The loaded device is
 * kept so that EventBus upgrade messages, handled on the main thread, can be matched by deviceId.
 * progressValid carries the last firmware progress validity between these calls.
 */
package app.alarm

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.alarm.ThermoDetailsBinding as ScreenViewHolder
import app.eventutil.DeviceEventHelper
import app.targetcache.AppHelpers
import app.util2.SharedHelpers
import app.helpers.MiscHelpers
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixDeviceDetailsDescription
import org.cyberix.android.app.smart_home.ui.view.CyberixThermoRegularView
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home.ui.view.arcseekbar.ArcSeekBar
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.BasicButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeProgressMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThermoDetailsFragment : DeviceBaseFragment() {
    private var binding: ScreenViewHolder? = null
    var device: Device? = null

    /**
     * True when the last known upgrade progress was within 0..100; updateStatusBadge reads it.
     */
    private var progressValid = false

    /**
     * While true, onDeviceLoaded returns at once and neither stores the device nor touches any
     * view.
     */
    var skipBinding = false

    override fun onDeviceLoaded(device: Device) {
        if (skipBinding) {
            return
        }

        this.device = device

        binding!!.run {
            state.setOnAcceleratedPressedStateChanged(ThermostatActionHandler(this@ThermoDetailsFragment, 2))

            presenter.showDevice(device, getRoomName(AppHelpers.getRoomOrDeviceId(device)))
            MiscHelpers.bindFavoriteButton(presenter.favorite, root, device.id, device.isFavorite, getViewModel(), 12)

            var addVal = 0f
            try {
                addVal = Device.formatValue(1, device.getPropertyValueString("THERMOSTAT_TARGET_TEMPERATURE")).toFloat()
            } catch (e: NumberFormatException) {
                // a non-numeric value leaves the target at 0
            }
            val tempRange = device.getRange("THERMOSTAT_TARGET_TEMPERATURE", 0f, 35f)
            // A step of 0, which is also the value passed as the fallback here, becomes 0.5, so
            // the control never gets a zero step; a reported step of 1 stays 1.
            val stepAdd = device.getValueLimit("THERMOSTAT_TARGET_TEMPERATURE", "step", 0f)
                .let { if (it == 0f) 0.5f else it }

            val minTemp = tempRange.first.toFloat()
            val maxTemp = tempRange.second.toFloat()
            // The labels truncate with toInt while the seek bar keeps the fraction: a range of
            // 5.5..30 shows "5°" and "30°" but starts the bar at 5.5.
            val thermoBinding = state.binding
            (thermoBinding.seekBar as ArcSeekBar).setMinProgress(minTemp)
            (thermoBinding.seekBar as ArcSeekBar).setMaxProgress(maxTemp)
            (thermoBinding.minValueLabel as TextView).text = String.format("%s\u00b0", minTemp.toInt())
            (thermoBinding.maxValueLabel as TextView).text = String.format("%s\u00b0", maxTemp.toInt())
            (state.binding.seekBar as ArcSeekBar).setProgress(addVal)
            state.step = stepAdd

            // The view is hidden when the device has no target-temperature property, although the
            // values above are still applied to it.
            state.isVisible = device.hasPropertyKind("THERMOSTAT_TARGET_TEMPERATURE")
            state.setOnProgressChanged(ThermostatActionHandler(this@ThermoDetailsFragment, 0))

            // The !! requires the layout to contain this icon; otherwise a NullPointerException is
            // thrown.
            val validationBadge = presenter.findViewById<StatusTooltipImageView>(R.id.validationWarningIcon)!!
            val hasWarning = device.validationWarning.isNotEmpty()

            // The badge appears only with voice feedback enabled and either a validation warning
            // or a first validation message.
            if (device.isVoiceFeedbackEnabled && (hasWarning == true || device.validationMessage.isNotEmpty())) {
                validationBadge.observeLifecycle(this@ThermoDetailsFragment)
                validationBadge.isVisible = true

                // A warning takes precedence and its text is shown; with only a first validation
                // message, a generic voice-error icon is shown instead of that message.
                when (hasWarning) {
                    true -> {
                        StatusTooltipImageView.showWarning(validationBadge, device.validationWarning)
                    }

                    else -> {
                        StatusTooltipImageView.setStatusIcon(
                            validationBadge,
                            R.drawable.ic_symbol_triangle_exclamation,
                            R.color.icon_warning,
                            R.string.voice_error
                        )
                    }
                }
            } else {
                validationBadge.isVisible = false
            }

            // A progress of -1 or 101 gives false and 42 gives true; this must be set before the
            // next line, which reads it.
            progressValid = (device.firmwareUpgradeProgress.toInt() in 0..100)
            updateStatusBadge(device)

            state.setOnPowerButtonClicked(ThermostatActionHandler(this@ThermoDetailsFragment, 1))

            // A missing SYSTEM_MODE property yields null and falls to the else branch. "off" only
            // switches power off and leaves the heat status as it was.
            when (device.findPropertyByKind("SYSTEM_MODE")?.value) {
                "heat" -> {
                    state.setHeatStatus(
                        R.color.thermo_regulator_color,
                        R.string.termo_heating,
                        R.drawable.ic_termo_heating
                    )
                    state.setPower(true)
                }

                "cool" -> {
                    state.setHeatStatus(
                        R.color.azure400,
                        R.string.termo_cooling,
                        R.drawable.ic_weather_snowflake
                    )
                    state.setPower(true)
                }

                "off" -> {
                    state.setPower(false)
                }

                else -> {
                    state.setPower(true)
                    (state.binding.btnStatus as BasicButton).isVisible = false
                }
            }
        }
    }

    /**
     * Looks the badge up on every call and derives its state from the device together with the
     * current progressValid.
     */
    private fun updateStatusBadge(device: Device) {
        val validationBadge = binding!!.presenter.findViewById<StatusTooltipImageView>(R.id.deviceStatusBadge)
        val badgeState = DeviceEventHelper.resolveBadgeState(device, progressValid)
        DeviceEventHelper.applyStatusBadge(
            validationBadge!!,
            badgeState,
            device,
            this@ThermoDetailsFragment
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent, so the root's layout_ attributes have nothing to resolve
        // against; the fragment manager attaches the returned view.
        val rootView = inflater.inflate(R.layout.fragment_thermo_details_top, null, false)
        val presenter = ViewBindings.findChildViewById<CyberixDeviceDetailsDescription>(rootView, R.id.cyberixDeviceDescription)
        if (presenter != null) {
            val state = ViewBindings.findChildViewById<CyberixThermoRegularView>(rootView, R.id.thermoRegularView)
            if (state != null) {
                // The holder is created only when both child views were found.
                binding = ScreenViewHolder(rootView as LinearLayout, presenter, state, 16)
                return rootView
            }
        }

        // The description is checked first, so when both views are missing its ID is the one
        // reported.
        throw NullPointerException(
            "Missing required view with ID: ".plus(rootView.getResources().getResourceName(
                if (presenter == null) R.id.cyberixDeviceDescription else R.id.thermoRegularView)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, onDeviceLoaded and updateStatusBadge must not run until a new view is
        // created, because both dereference binding with !!.
        binding = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeProgressMessage(message: DeviceUpgradeProgressMessage) {
        val device = device
        // Messages that arrive before any device is loaded, or that concern another device, are
        // ignored.
        if (device == null || device.id != message.deviceId) {
            return
        }
        // The same 0..100 rule as at load applies, so 100 counts as valid and 101 does not.
        progressValid = message.progress.toInt().let { it in 0..100 }
        updateStatusBadge(device)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeStatusMessage(message: DeviceUpgradeStatusMessage) {
        val device = device
        if (device == null || device.id != message.deviceId) {
            return
        }
        // Any status message marks the progress invalid, whatever its content, until a later
        // progress message sets it again.
        progressValid = false
        updateStatusBadge(device)
    }
}
