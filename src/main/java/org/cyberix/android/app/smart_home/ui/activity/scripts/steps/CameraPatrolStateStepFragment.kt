/*
 * Builds the script step that sets camera patrol to on or off. It lists the two options and
 * preselects the value of an action that is being edited. The save button stays disabled until a
 * valid value is known, and the button's click handler carries the choice forward.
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
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.ScriptStepFragment
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import sections.SectionsAdapter
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.script.ScriptAction

class CameraPatrolStateStepFragment : ScriptStepFragment() {

    lateinit var binding: FragmentStepCameraAbilityBinding
    /**
     * The adapter is created together with the fragment, so it already exists before the view is
     * built.
     */
    val adapter: SectionsAdapter = SectionsAdapter(2, 0.toByte())
    var selectedValue = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStepCameraAbilityBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The save button starts disabled and is enabled below only when an edited action already has
     * a valid value.
     */
    override fun setupViews() {
        binding.saveAction.isEnabled = false
        binding.customToolbar.title.setText(R.string.camera_patrol)
        // The "on" option is first with value 1, and "off" is second with value 0.
        val itemList = ArrayList<StateOptionItem>()
        itemList.add(
            StateOptionItem(getString(R.string.its_on_string), 1)
        )
        itemList.add(
            StateOptionItem(getString(R.string.its_off_string), 0)
        )
        // The callback is attached to the adapter before the option list is set.
        adapter.content = itemListener
        adapter.setItems(itemList)
        val action = requireArguments().getSerializable(
            "action") as ScriptAction?
        if (action != null) {
            // Only the values "1" and "0" count as valid. Any other target value leaves nothing
            // selected and the save button disabled.
            if (action.getTargetValue() == "1" || action.getTargetValue() == "0") {
                selectedValue = action.getTargetValue()
                // The stored value is parsed to an int and passed directly as the list position.
                adapter.selectPosition(selectedValue.toInt())
                binding.saveAction.isEnabled = true
            }
        }
        binding.radioValuesRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.radioValuesRecyclerView.adapter = adapter
        binding.saveAction.setOnClickListener(PatrolStateSaveClick(this))
    }

    /**
     * Declared after `setupViews` but initialized when the fragment is constructed, so it already
     * exists by the time `setupViews` runs.
     */
    val itemListener = OnResultListener { onOptionSelected(it) }

    /** A tapped option becomes the selected value ("1" on, "0" off) and enables save. */
    fun onOptionSelected(item: StateOptionItem) {
        selectedValue = item.id.toString()
        adapter.selectPosition(item.id)
        binding.saveAction.isEnabled = true
    }

    override fun setupListeners() {
        viewModel.scriptChanges.observe(
            viewLifecycleOwner,
            ScriptPatchLogger(2)
        )
    }
}
