/*
 * Last list step of the script editor: the value of the device property chosen on the earlier
 * steps ("device", "deviceProperty", "type" arguments). The save button and the value rows hand
 * the device, the property with its value and the edited condition or action back here, and the
 * save methods write them into the activity-scoped ScriptViewModel and pop to the script screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.util2.getActionPositionOrNull
import app.camera.util2.getConditionPositionOrNull
import app.scripts.ui.DeviceActionClickListener
import app.scripts.ui.ScriptStepFragment
import app.ui.binding.ScreenBinding
import app.ui.binding.ViewStateHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionTypeAdapter
import org.cyberix.android.app.smart_home.ui.activity.scripts.DevicePropertyCallback
import org.cyberix.android.app.smart_home.ui.activity.scripts.LightColorOption
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction

open class ListStepFragmentFinal : ScriptStepFragment(), DevicePropertyCallback {
    lateinit var binding: ScreenBinding
    lateinit var devicesScriptAdapter: ConditionTypeAdapter

    /** 0 chooses a condition value, any other type an action value. */
    var stepType = 0

    /** Hold interval of a condition, in seconds. */
    var interval = 0

    var selectedLightOption: LightColorOption? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ScreenBinding.inflateStepList(inflater).apply { binding = this }.bodyView as LinearLayout

    override fun setupViews() {
        val args = requireArguments()
        stepType = args.getInt("type")
        val device = args.getSerializable("device") as Device
        val property = args.getSerializable("deviceProperty") as DeviceProperty
        devicesScriptAdapter = ConditionTypeAdapter(this, requireContext(), true)
        devicesScriptAdapter.viewType = 2
        devicesScriptAdapter.device = device
        // A state kind (on/off, open/closed...) offers its two states as rows, a value kind its value row.
        if (property.isSensorKind) {
            devicesScriptAdapter.items.add(devicesScriptAdapter.stateProperty(property, true))
            devicesScriptAdapter.items.add(devicesScriptAdapter.stateProperty(property, false))
        } else {
            devicesScriptAdapter.items.add(property)
        }
        (binding.footerView as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (binding.footerView as RecyclerView).adapter = devicesScriptAdapter
        ((binding.toolbarView as ViewStateHolder).secondary as TextView).setText(
            if (stepType == 0) R.string.condition_selection else R.string.action_selection
        )
        (binding.pagerView as View).visibility = View.VISIBLE
        (binding.pagerView as View).setOnClickListener(
            if (stepType == 0) {
                ConditionValueSaveListener(this, device, args.getSerializable("condition") as Condition?)
            } else {
                DeviceActionClickListener(this, device, args.getSerializable("action") as ScriptAction?, 0)
            }
        )
    }

    override fun setupListeners() {}

    override fun onPropertySelected(deviceProperty: DeviceProperty) {
        devicesScriptAdapter.setSelected(deviceProperty)
    }

    fun setSelectedOption(option: LightColorOption) {
        selectedLightOption = option
    }

    /** The value a row stands for: the typed one (apartment), else the state's own. */
    fun valueOf(property: DeviceProperty): String? = property.apartment ?: property.value?.toString()

    /** Saves the property's value as an action, replacing the edited one. */
    fun saveScriptAction(device: Device?, property: DeviceProperty, action: ScriptAction?) {
        val builder = ScriptAction.builder()
        builder.setDeviceProperty(linkedMapOf<Any?, Any?>("value" to valueOf(property)), device!!, property.id, property.kind)
        val position = requireArguments().getActionPositionOrNull()
        if (action != null && position != null && position >= 0) {
            viewModel.setAction(builder.build(), position)
        } else {
            viewModel.addAction(builder.build())
        }
        popToScriptFragment()
    }

    /** Saves the property's value and operator (group) as a condition, replacing the edited one. */
    fun saveConditionValue(device: Device?, property: DeviceProperty, condition: Condition?) {
        val builder = Condition.builder()
        builder.buildDeviceProperty(device!!, valueOf(property), property.id, property.group ?: "EQ", interval.toString(), property.kind)
        val position = requireArguments().getConditionPositionOrNull()
        if (condition != null && position != null) {
            viewModel.editCondition(builder.condition, position)
        } else {
            viewModel.addCondition(builder.condition)
        }
        popToScriptFragment()
    }
}
