/*
 * Offers on, off and power choices for a device group in a script step, for use as either a
 * condition or an action. setupViews reads the group from the arguments, works out which control
 * types it supports and builds stateOptions from them. It then hands the option titles to the
 * adapter and preselects the option that matches a condition or action being edited, through
 * selectOption. selectedOption holds the chosen index into stateOptions and decides whether save
 * is enabled. onCreateView must run before setupViews, because setupViews reads binding.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import org.cyberix.android.app.smart_home.ui.activity.scripts.OnResultListener
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepCameraAbilityBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.ClickDispatcher
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.ScriptStepFragment
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import sections.SectionsAdapter
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupAsDevice
import org.cyberix.android.app.smart_home.ui.activity.scripts.GroupStateOption
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.devicegroup.GroupControlWay
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction

open class GroupStateStepFragment : ScriptStepFragment() {

    lateinit var binding: FragmentStepCameraAbilityBinding
    /**
     * Receives one StateOptionItem per entry of stateOptions, and each item's index equals its
     * position in that list.
     */
    val optionsAdapter = SectionsAdapter(2, 0.toByte())
    var stateOptions: List<GroupStateOption> = emptyList()
    /**
     * -1 means nothing is chosen; any other value is an index into stateOptions. Save is enabled
     * only when this is not -1.
     */
    var selectedOption: Int = -1
    val selectionListener = OnResultListener { onOptionSelected(it) }

    /** A tapped option's id is its index into stateOptions; it becomes the selection and enables save. */
    fun onOptionSelected(item: StateOptionItem) {
        selectedOption = item.id ?: -1
        optionsAdapter.selectPosition(item.id)
        binding.saveAction.isEnabled = selectedOption != -1
    }

    override fun setupViews() {
        binding.customToolbar.title.setText(R.string.script_group_state)
        binding.saveAction.setText(R.string.save)

        binding.saveAction.isEnabled = false

        // A missing argument yields null, and the GroupAsDevice check below rejects it as well.
        val deviceGroup = requireArguments().getSerializable("device") as Device?

        if (deviceGroup !is GroupAsDevice) {
            // Anything that is not a GroupAsDevice, null included, is logged and the step closes
            // without building the list.
            Logger3.instance.log("Group state step without DeviceGroup")

            closeStep()
            return
        }

        val group = deviceGroup.group
        // Type 0 means a condition; any other value is treated as an action, which may also offer
        // power.
        val isCondition = requireArguments().getInt("type") == 0

        // Collects the upper-cased control types of the group's states and skips null types; a
        // null state list gives an empty set. For example, states "on_off" and "power" give
        // {"ON_OFF", "POWER"}.
        val groupCommands = group.state
            ?.asSequence()
            ?.mapNotNull { state ->
                state.controlType?.uppercase()
            }
            ?.toSet()
            .orEmpty()

        // Groups without declared states can still be switched unless they are controlled by actions
        val hasOnOff =
            "ON_OFF" in groupCommands ||
                    (groupCommands.isEmpty() && group.controlWay != GroupControlWay.ACTION)
        // Action-controlled groups always get power, even without a declared POWER state. With no
        // commands and controlWay ACTION, hasOnOff is false and hasPower is true.
        val hasPower = "POWER" in groupCommands || group.controlWay == GroupControlWay.ACTION

        // The order of this list fixes the indices that the adapter items, selectedOption and
        // selectOption all share.
        stateOptions = buildList {
            if (hasOnOff) {
                add(
                    GroupStateOption(
                        titleRes = org.cyberix.android.app.smart_home_services.R.string.its_on_string,
                        controlType = "ON_OFF",
                        targetValue = "true",
                    )
                )
                add(
                    GroupStateOption(
                        titleRes = org.cyberix.android.app.smart_home_services.R.string.its_off_string,
                        controlType = "ON_OFF",
                        targetValue = "false",
                    )
                )
            }
            // Power is never offered for conditions. Its null targetValue is matched in
            // selectOption against a missing or empty target.
            if (hasPower && !isCondition) {
                add(
                    GroupStateOption(
                        titleRes = org.cyberix.android.app.smart_home_services.R.string.script_group_power,
                        controlType = "POWER",
                        targetValue = null,
                    )
                )
            }
        }

        // Happens when both flags are false, or when only power applies but this is a condition,
        // as with an empty ACTION group.
        if (stateOptions.isEmpty()) {
            Logger3.instance.log("Group %s has no state options", group.id)
            closeStep()
            return
        }

        // Items carry their list index so that a picked row maps straight back to stateOptions.
        optionsAdapter.setItems(
            stateOptions.indices.map { index ->
                StateOptionItem(
                    title = getString(stateOptions[index].titleRes),
                    id = index,
                )
            }
        )
        // After the listener is attached, an edited condition takes priority and an edited action
        // is checked only when there is none. Either one prefills through selectOption, so save is
        // enabled only if a match was found.
        optionsAdapter.content = selectionListener

        (requireArguments().getSerializable("condition") as Condition?)?.let { edit ->
            selectOption(
                controlType = edit.getMapValue("controlType"),
                targetValue = edit.getTargetValueOrEmpty(),
            )
        } ?: (requireArguments().getSerializable("action") as ScriptAction?)?.let { edit ->
            selectOption(
                controlType = edit.getDataValue("controlType"),
                targetValue = edit.getDataValue("targetValue"),
            )
        }

        binding.saveAction.isEnabled = selectedOption != -1
        binding.radioValuesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.radioValuesRecyclerView.adapter = optionsAdapter
        binding.saveAction.setOnClickListener(ClickDispatcher(this, 8, deviceGroup))
    }

    /**
     * Observes beforeSave for as long as the view lifecycle lasts.
     */
    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(8))
    }

    /**
     * Matches the control type ignoring case, and the target ignoring case. An option with a null
     * target matches a null or empty target. For example, ("on_off", "TRUE") finds index 0 when
     * on/off is offered. With no match, the previous selection stays.
     */
    fun selectOption(controlType: String?, targetValue: String?) {
        val index = stateOptions.indexOfFirst { option ->
            option.controlType.equals(controlType, ignoreCase = true) &&
                    option.targetValue?.equals(targetValue, ignoreCase = true)
                        ?: targetValue.isNullOrEmpty()
        }

        if (index != -1) {
            selectedOption = index
            optionsAdapter.selectPosition(index)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must be assigned here, because setupViews and the click wiring read binding.
        binding = FragmentStepCameraAbilityBinding.inflate(inflater)
        return binding.root
    }
}
