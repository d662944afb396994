/*
 * Wizard step that lists a house's hubs and lets the user pick one. screenType decides the hint
 * text, where the list comes from and the next destination. Type 3 filters the full house data to
 * IR-over-MQTT or VirtualMQTT controllers, while the other types take controllers of one kind from
 * the house info. The list is reloaded in onResume and on each ControllerStatusMessage while the
 * fragment is started. The pick is kept in selectedHubKey and passed on as "HUB_KEY" through
 * getArgs.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.ChooseHouseAdapter
import app.ui.stage.FunctionObserverAdapter
import app.ui.stage.WizardStepFragment
import app.wizard.pending.ZwaveHubSelectionListener
import logging.Logger3
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.entity.house.ControllerModel
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.net.messages.ControllerStatusMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import layouts.ToolbarBinding
import app.network2.SslSocketFactoryProvider
import app.resource.Resource
import org.cyberix.android.app.smart_home_services.R

class ChooseZwaveHubFragment : WizardStepFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! outside that window
     * throws.
     */
    internal var binding: ToolbarBinding? = null
    internal lateinit var wizardAdapter: ChooseHouseAdapter
    /**
     * Stays empty until a hub is picked, and getArgs passes it on even when empty.
     */
    internal var selectedHubKey: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ToolbarBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wizardAdapter = ChooseHouseAdapter(
            ZwaveHubSelectionListener(this, 0),
            ZwaveHubSelectionListener(this, 1)
        )

        // Disabled until there is a choice; loadHouseControllers enables it when a connected hub
        // exists.
        binding!!.confirmButton.isEnabled = false
        binding!!.confirmButton.setOnClickListener { onNextScreen() }

        val recycler = binding!!.recyclerView
        recycler.adapter = wizardAdapter
        (recycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        binding!!.titleView.setText(R.string.choose_hub)
        // Type 3 replaces both the title and the hint. Any unmatched type is only logged and keeps
        // the layout's default hint.
        if (screenType != 3) {
            when (screenType) {
                4 -> {
                    binding!!.hintView.setText(R.string.for_zwave_adding)
                }
                9 -> {
                    binding!!.hintView.setText(R.string.for_zigbee_adding)
                }
                13, 16 -> {
                    binding!!.hintView.setText(R.string.for_matter_adding)
                }
                else -> {
                    Logger3.instance.log("Wrong device type for current fragment")
                }
            }
        } else {
            binding!!.hintView.setText(R.string.hint_ir_add)
            binding!!.titleView.setText(R.string.choose_location)
        }

        // Type 3 returns early, so the houseInfoData observer is never registered for it.
        if (screenType == 3) {
            loadHouseFilteredControllers()
            house.houseState.observe(viewLifecycleOwner, FunctionObserverAdapter(::handleHouse, 3))
            return
        }

        house.houseInfosState.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(::handleHouseInfo, 3)
        )
        // Fills the list at once from the current house infos, and the observer above refreshes it
        // when they change.
        loadHouseControllers()
    }

    fun loadHouseControllers() {
        binding!!.spinner.isVisible = false

        // If no house info matches the current house key, the spinner is still hidden and the list
        // is left as it was.
        val houseInfo = house.houseInfos.find { it.houseId == houseKey } ?: return

        // Types 4, 9 and 13/16 take Z-Wave, Zigbee and Matter controllers; every other type takes
        // MQTT controllers.
        val hubs: List<ControllerModel> = when (screenType) {
            4 -> houseInfo.getZwayControllers()
            9 -> houseInfo.getZigbeeControllers()
            13, 16 -> houseInfo.getMatterControllers()
            else -> houseInfo.getMqttControllers()
        }

        wizardAdapter.setItems(ArrayList(hubs))

        // The first connected hub is selected for the user. For example, with hubs [A offline, B
        // online, C online], B is selected and the button is enabled. With none online, the
        // previous selection stays.
        hubs.find { it.isConnected }?.let { connectedHub ->
            val hubId = connectedHub.id

            binding!!.confirmButton.isEnabled = true
            selectedHubKey = hubId

            wizardAdapter.selectedId = hubId
        }
    }

    /** Each house loaded into houseState (type 3) refills the list from it. */
    private fun handleHouse(resource: Any?) {
        if ((resource as Resource<*>?)?.isSuccess() == true) loadHouseFilteredControllers()
    }

    /** Each house info list loaded into houseInfosState refills the list of the current house. */
    private fun handleHouseInfo(resource: Any?) {
        if ((resource as Resource<*>?)?.isSuccess() == true) loadHouseControllers()
    }

    fun loadHouseFilteredControllers() {
        binding!!.spinner.isVisible = false
        val res = house.houseState
        // A missing house or missing data gives an empty list rather than an error.
        val house = res.value?.data as House?
        @Suppress("UNCHECKED_CAST")
        val hubs = (house?.getMqttControllers() as List<Controller>?)?.filter {
            it.isIrcOverMqtt() || it.getTypeController().equals("VirtualMQTT", ignoreCase = true)
        } ?: ArrayList()

        wizardAdapter.setItems(ArrayList(hubs))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerStatus(message: ControllerStatusMessage) {
        // Offline type 3 reloads the full house because its list comes from houseData; every other
        // case reloads house infos. onResume uses the same rule.
        if (SslSocketFactoryProvider.isOffline() && screenType == 3) {
            house.loadHouse(houseKey, false, null)
        } else {
            house.loadHouseInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        if (SslSocketFactoryProvider.isOffline() && screenType == 3) {
            house.loadHouse(houseKey, false, null)
        } else {
            house.loadHouseInfo()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun getNavigationId(): Int {
        val type = screenType
        // The checks run in order: 17 first, then 4, 16 and 13, then shouldShowStep. For example,
        // type 9 with shouldShowStep false goes to toPrepareZwave.
        return when {
            type == 17 -> R.id.toColumnHint
            type == 4 -> R.id.toScanner
            type == 16 -> R.id.toScanner
            type == 13 -> R.id.toScanner
            shouldShowStep() -> R.id.toScanner
            else -> R.id.toPrepareZwave
        }
    }

    override fun getArgs(): Bundle {
        return Bundle().apply {
            // Incoming arguments are copied first, so keys from earlier steps carry forward, and
            // HUB_KEY overwrites any earlier value.
            arguments?.let { putAll(it) }
            putString("HUB_KEY", selectedHubKey)
        }
    }
}
