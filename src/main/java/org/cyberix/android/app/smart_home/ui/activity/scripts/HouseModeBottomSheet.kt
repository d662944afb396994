/*
 * Shows the house-mode choices as a list inside a parent sheet and keeps the selection in step
 * with the house-mode variable. onCreateView inflates the layout, and onViewCreated builds the
 * adapter and fills it once through refreshModes. Between onStart and onStop the fragment is
 * registered on the default EventBus, so VariableMessage events for houseMode trigger further
 * refreshes. Each refresh reads the enum values and the current value from the shared
 * HomeViewModel and replaces the adapter's list in place.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.home2.HomeViewModel

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.messages.VariableMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HouseModeBottomSheet : Fragment() {

    lateinit var modesAdapter: HouseModesAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title belongs to the parent fragment's view; if there is no parent or no such view,
        // the safe calls leave the title unchanged.
        val title = parentFragment?.view?.findViewById<TextView>(R.id.sheetTitle)
        title?.gravity = Gravity.CENTER

        val modesRecycler = view.findViewById<RecyclerView>(R.id.modesRecycler)
        val dispatcher = HouseModeSelectAction(this)
        modesAdapter = HouseModesAdapter(dispatcher)

        modesRecycler.layoutManager = LinearLayoutManager(requireContext())
        modesRecycler.adapter = modesAdapter

        // This must come after modesAdapter is assigned, because refreshModes reads the lateinit
        // field and would throw before then.
        refreshModes()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_house_mode_bottom_sheet, container, false)
        return root
    }

    override fun onStart() {
        super.onStart()
        // Events are delivered only while the fragment is started, so a stopped fragment never
        // refreshes from the bus.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    fun refreshModes() {
        val vm = HomeViewModel.getInstance()
        val houseModeVar = vm.getHouse().houseModeVariable
        val values = houseModeVar.enumValues
        val currentValue = houseModeVar.value

        // The adapter's own backing list is cleared and refilled rather than replaced, so the
        // adapter keeps the same list object.
        val items = modesAdapter.modes
        items.clear()
        items.addAll(values as List<org.cyberix.android.iotapi.entity.house.EnumValue>)

        // The current value is set before the full redraw so that one notify shows both the new
        // options and the selected one.
        modesAdapter.selectedId = currentValue
        modesAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun onVariableChanged(variableMessage: VariableMessage) {
        // Messages for any other variable are ignored, and the annotation makes the refresh run on
        // the main thread.
        if ("houseMode" == variableMessage.variableId) {
            refreshModes()
        }
    }
}
