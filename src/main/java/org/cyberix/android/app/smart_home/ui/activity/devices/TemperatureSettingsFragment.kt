/*
 * Shows the thermostat temperature settings screen and checks typed values. onCreateView inflates
 * the layout and requires five views, then builds its binding. onViewCreated reads the
 * controller and node ids from the arguments and starts with the save button disabled. View model
 * results reach the fragment through the deviceUpdates observer. The companion isInRange decides
 * whether a typed string counts as a temperature within given bounds.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.databinding.FragmentThermostatTemperatureSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import androidx.viewbinding.ViewBindings

class TemperatureSettingsFragment: BaseDeviceFragment() {
    private var nodeId: String? = null

    var maxText = ""
    var minText = ""

    var maxValid = true
    var minValid = true

    var hasMinValue = false
    var hasMaxValue = false

    private val maxLength: Int = 12

    /**
     * Set in onCreateView and cleared in onDestroyView, so each binding!! access throws outside
     * that window.
     */
    var binding: FragmentThermostatTemperatureSettingsBinding? = null
    private var controllerId: String? = null

    /**
     * Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
     */
    override fun setupListeners() {
        viewModel.deviceUpdates.observe(
            viewLifecycleOwner,
            CallbackObserver(
                TemperatureLimitsObserver(this),
                8
            )
        )
    }

    override fun setupViews() {
        ((binding!!.toolbar as ToolbarBinding).title as TextView).setText(R.string.temperature_values)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The container supplies layout parameters, and the fragment manager attaches the view
        // itself.
        val view = inflater.inflate(R.layout.fragment_thermostat_temperature_settings, container, false)
        // id tracks the view being looked up, so the error names the first missing one. The order
        // is save button, toolbar, max input, min input, description. The description must exist
        // but is not kept in the binding.
        var id = R.id.buttonSaveTemperature
        val saveButton = ViewBindings.findChildViewById<View>(view, R.id.buttonSaveTemperature) as CyberixButton?
        if (saveButton != null) {
            id = R.id.customToolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
            if (toolbarView != null) {
                val toolbar = ToolbarBinding.bind(toolbarView)
                id = R.id.inputMaxTemperature
                val inputMax = ViewBindings.findChildViewById<View>(view, R.id.inputMaxTemperature) as CyberixEditTextInput?
                if (inputMax != null) {
                    id = R.id.inputMinTemperature
                    val inputMin = ViewBindings.findChildViewById<View>(view, R.id.inputMinTemperature) as CyberixEditTextInput?
                    if (inputMin != null) {
                        id = R.id.temperatureDescription
                        if ((ViewBindings.findChildViewById<View>(view, R.id.temperatureDescription) as TextView?) != null) {
                            val layout = view as LinearLayout
                            binding = FragmentThermostatTemperatureSettingsBinding(layout, saveButton, toolbar, inputMax, inputMin)
                            return layout
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing from the layout.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments()
        args.getString("device_id")
        controllerId = args.getString("controller_id")
        nodeId = args.getString("node_id")

        (binding!!.saveButton as CyberixButton).isEnabled = false
    }

    companion object {
        /**
         * Examples with bounds 5 to 35: "25" passes; "" or "abc" becomes 10000 and fails. "05" and
         * "0.5" start with zero and are longer than one character, so they also become 10000. A
         * lone "0" parses to 0 and fails here. "-5" parses to -5.
         */
        fun isInRange(value: String, min: Float, max: Float): Boolean {
            // Empty input, unparsable input and input with a leading zero count as 10000
            var newValue = 10000F
            if (value.isNotEmpty() && (value.length <= 1 || !value.startsWith("0"))) {
                val parsed = value.toFloatOrNull()
                if (parsed != null) {
                    newValue = parsed
                }
            }

            // Both bounds are inclusive, so a value equal to min or max passes.
            return newValue in min..max
        }
    }
}
