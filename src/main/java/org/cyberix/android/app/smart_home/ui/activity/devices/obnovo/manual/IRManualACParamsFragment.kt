/*
 * Lets the user review and learn one air-conditioner IR command from its mode, fan speed and
 * temperature. onCreateView inflates the layout, checks that every required view exists and builds
 * the binding. onViewCreated then reads the values and target ids from the arguments and shows
 * them as icons and labels on three list items. It also wires the start button to
 * getDevicesViewModel().sendDeviceCommand. When a state with non-null data reaches handleLearnStart, an
 * empty "learnResult" result is posted to the parent fragment manager;
 * IRManualGivingCommandFragment listens for that key to re-enable its buttons.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.AppHelper
import app.ir.manual.IRBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrAcParamsBinding
import androidx.viewbinding.ViewBindings
import app.ui.widgets.HintTone

/**
 * Класс реализует параметры команд для кондиционера.
 */
internal class IRManualACParamsFragment : IRBaseFragment() {

    /**
     * The binding is non-null only between onCreateView and onDestroyView, and reading it outside
     * that window throws.
     */
    private var _binding: FragmentIrAcParamsBinding? = null
    val binding get() = _binding!!

    /**
     * These starting values are placeholders; onViewCreated always overwrites all six fields from
     * the arguments or their defaults.
     */
    var mode = "AUTO"
    var speed = "AUTO"
    var temperature = DEFAULT_TEMPERATURE
    var obnoVoId = ""
    var irDeviceNodeId = ""
    private var commandsMode = IRCommandsModeEnum.MODE_DEVICE

    override fun getScreenTitle() = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ir_ac_params, container, false)
        // Проверяем наличие всех обязательных view разметки
        var missingId = R.id.acHint
        if (ViewBindings.findChildViewById<CyberixBanner>(view, R.id.acHint) != null) {
            missingId = R.id.paramMode
            val modeItem = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.paramMode)
            if (modeItem != null) {
                missingId = R.id.paramSpeed
                val speedItem = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.paramSpeed)
                if (speedItem != null) {
                    missingId = R.id.paramTemp
                    val temperatureItem = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.paramTemp)
                    if (temperatureItem != null) {
                        missingId = R.id.paramsContainer
                        // paramsContainer, subtitleText and titleText are only checked for
                        // presence and are not kept in the binding.
                        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.paramsContainer) != null) {
                            missingId = R.id.startLearningButton
                            val startLearningButton =
                                ViewBindings.findChildViewById<CyberixButton>(view, R.id.startLearningButton)
                            if (startLearningButton != null) {
                                missingId = R.id.subtitleText
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.subtitleText) != null) {
                                    missingId = R.id.titleText
                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.titleText) != null) {
                                        // The cast requires the layout root to be a LinearLayout,
                                        // otherwise a ClassCastException is thrown instead of the
                                        // missing-view error.
                                        val root = view as LinearLayout
                                        _binding = FragmentIrAcParamsBinding(
                                            root,
                                            modeItem,
                                            speedItem,
                                            temperatureItem,
                                            startLearningButton
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" name, so the message identifies
        // the view without a numeric id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        // Absent keys fall back to the defaults, so arguments without "mode" or "speed" show the
        // AUTO entries.
        mode = arguments.getString(AC_MODE_ARGUMENT) ?: DEFAULT_MODE
        speed = arguments.getString(AC_SPEED_ARGUMENT) ?: DEFAULT_SPEED
        // With no "temp" key the temperature is 16, shown as "16°C".
        temperature = arguments.getInt(AC_TEMPERATURE_ARGUMENT, DEFAULT_TEMPERATURE)
        obnoVoId = arguments.getString("obnoVoId") ?: ""
        irDeviceNodeId = arguments.getString("irDeviceNodeId") ?: ""
        // A missing value, or one that is not an IRCommandsModeEnum, falls back to MODE_DEVICE
        // because of the safe cast.
        commandsMode = (arguments.getSerializable("irCommandsMode") as? IRCommandsModeEnum)
            ?: IRCommandsModeEnum.MODE_DEVICE
        (binding.temperatureItem as CyberixListItem).configure(
            icon = R.drawable.ic_weather_thermometer,
            text = "${temperature}\u00B0C",
            color = HintTone.DEFAULT
        )
        (binding.modeItem as CyberixListItem).configure(
            icon = when (mode) {
                // An unknown mode such as "TURBO" falls through to the auto icon here and to
                // auto_string below; COOL and FREEZE share the snowflake icon and the freezing
                // label.
                AC_MODE_HEAT -> R.drawable.ic_weather_sun
                AC_MODE_COOL -> R.drawable.ic_weather_snowflake
                AC_MODE_AUTO -> R.drawable.ic_tools_auto
                AC_MODE_DRY -> R.drawable.ic_weather_droplet_slash
                AC_MODE_VENT -> R.drawable.ic_weather_wind
                AC_MODE_FREEZE -> R.drawable.ic_weather_snowflake
                else -> R.drawable.ic_tools_auto
            },
            text = getString(
                when (mode) {
                    AC_MODE_HEAT -> R.string.heating
                    AC_MODE_COOL -> R.string.freezing
                    AC_MODE_AUTO -> R.string.auto_string
                    AC_MODE_DRY -> R.string.drying
                    AC_MODE_VENT -> R.string.ventilation
                    AC_MODE_FREEZE -> R.string.freezing
                    else -> R.string.auto_string
                }
            ),
            color = HintTone.DEFAULT
        )
        (binding.speedItem as CyberixListItem).configure(
            icon = when (speed) {
                // Any unknown speed is shown with the auto fan icon and the ac_speed_auto label.
                AC_SPEED_AUTO -> R.drawable.ic_tools_fan_auto
                AC_SPEED_LOW -> R.drawable.ic_tools_fan_slow
                AC_SPEED_MED -> R.drawable.ic_tools_fan
                AC_SPEED_HIGH -> R.drawable.ic_tools_fan_fast
                else -> R.drawable.ic_tools_fan_auto
            },
            text = getString(
                when (speed) {
                    AC_SPEED_LOW -> R.string.ac_speed_low
                    AC_SPEED_MED -> R.string.ac_speed_med
                    AC_SPEED_AUTO -> R.string.ac_speed_auto
                    AC_SPEED_HIGH -> R.string.ac_speed_high
                    else -> R.string.ac_speed_auto
                }
            ),
            color = HintTone.DEFAULT
        )
        getDevicesViewModel().errorState.reset()
        getDevicesViewModel().errorState.observe(viewLifecycleOwner, CallbackObserver(::handleLearnStart, 21))
        (binding.startLearningButton as CyberixButton).setOnClickListener {
            // Uses the ids read from the arguments, which are empty strings when the keys were
            // absent.
            // The command learned is the combination shown, in the remote's key form: mode COOL,
            // speed LOW and 24 degrees give COOL_LOW_24.
            getDevicesViewModel().sendDeviceCommand(obnoVoId, irDeviceNodeId, "${mode}_${speed}_$temperature")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view tree.
        _binding = null
    }

    /**
     * Обработка состояния запуска обучения команды.
     */
    private fun handleLearnStart(state: StateData<*>) {
        // States with null data post no result, so the parent's buttons stay as they were.
        if (state.data != null) {
            parentFragmentManager.setFragmentResult("learnResult", Bundle())
        }
    }

    /**
     * Applies the leading icon, trailing text and icon tint together, so every parameter row is
     * styled the same way.
     */
    private fun CyberixListItem.configure(icon: Int, text: String, color: HintTone) {
        AppHelper.setLeadingIconRes(this@configure, icon)
        AppHelper.setTrailingText(text, this@configure)
        AppHelper.setLeadingIconTintStyle(this@configure, color)
    }

    /**
     * The string constants must match the values passed in the "mode" and "speed" arguments
     * exactly, because the when branches compare them case-sensitively.
     */
    private companion object {
        const val AC_MODE_HEAT = "HEAT"
        const val AC_MODE_COOL = "COOL"
        const val AC_MODE_AUTO = "AUTO"
        const val AC_MODE_DRY = "DRY"
        const val AC_MODE_VENT = "VENT"
        const val AC_MODE_FREEZE = "FREEZE"

        const val AC_SPEED_LOW = "LOW"
        const val AC_SPEED_MED = "MED"
        const val AC_SPEED_AUTO = "AUTO"
        const val AC_SPEED_HIGH = "HIGH"

        const val AC_MODE_ARGUMENT = "mode"
        const val AC_SPEED_ARGUMENT = "speed"
        const val AC_TEMPERATURE_ARGUMENT = "temp"

        const val DEFAULT_MODE = "AUTO"
        const val DEFAULT_SPEED = "AUTO"
        /**
         * Used both as the field's starting value and as the getInt fallback.
         */
        const val DEFAULT_TEMPERATURE = 16
    }
}
