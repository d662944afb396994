/*
 * Lets the user pick a house during a device wizard step, then routes onward according to the
 * current flow in screenType. On view creation it binds an adapter whose callbacks feed
 * onButtonClick and onHouseClick. It also observes three house view-model states: the house list
 * fills the adapter, house infos reapply the remembered house, and the concrete house refreshes
 * the list for gateway modes. onResume refetches houses and hands them to the house view model.
 * The chosen houseId and the derived hubId are the shared state: setHouseId must assign the id
 * before any hub lookup, and getArgs passes both values to the next step.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import app.adapter.ChooseHouseAdapter
import app.network2.SslSocketFactoryProvider
import app.ui.stage.WizardStepFragment
import app.ui.viewbinding.ToolbarBinding
import androidx.recyclerview.widget.SimpleItemAnimator
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import app.resource.Resource
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.HouseApi
import io.reactivex.schedulers.Schedulers

class ChooseHouseFragment : WizardStepFragment() {
    /**
     * Empty until a house is chosen. While empty, handleHouseInfos and handleConcreteHouse do
     * nothing.
     */
    internal var houseId = ""
    /**
     * Filled from the chosen house's MQTT cloud controller or virtual controller id. An empty
     * value means no such controller was found, and the hub-dependent navigations then do nothing.
     */
    var hubId = ""
    internal var binding: ToolbarBinding? = null

    internal lateinit var wizardAdapter: ChooseHouseAdapter

    /**
     * Picks the next destination in two stages: first the offline shortcut below, then a fixed
     * table keyed by screenType, with any unlisted type falling back to the scanner. Example:
     * online with screenType 17 gives toColumnHint. Offline with screenType 3 gives toChooseHub
     * once the loaded house has non-local controllers.
     */
    override fun getNavigationId(): Int {
        // Offline, a house that already has hub controllers goes straight to hub selection
        val skipChooseHub = SslSocketFactoryProvider.isOffline() && when (screenType) {
            // For these types the check uses the house-list entry matching houseId. A missing
            // list, no match or no MQTT controllers all yield false.
            0, 1 -> {
                (house.houseList.orEmpty().firstOrNull { it.id == houseId }
                    ?.let { it.exactMqttControllers.isNotEmpty() } == true)
            }
            // This type reads the loaded house objects instead of the list, so the shortcut
            // applies only once houseObjectsState holds data.
            3 -> {
                (house.houseObjectsState.value?.data as House?)?.let { it.nonLocalControllers.isNotEmpty() } == true
            }
            else -> false
        }
        if (skipChooseHub) {
            return R.id.toChooseHub
        }
        when (screenType) {
            2 -> return R.id.toNetworkConnectionType
            4, 9 -> return R.id.toZwaveHubPick
            10, 14, 18 -> return R.id.toAdditionType
            11 -> return R.id.toHubConnection
            13, 16 -> return R.id.toChooseHub
            17 -> return R.id.toColumnHint
            20 -> return R.id.toWifiConnection
            else -> return R.id.toScanner
        }
    }

    /**
     * Only these two keys are passed. Each holds an empty string while nothing has been chosen or
     * resolved.
     */
    override fun getArgs(): Bundle = Bundle().apply {
        putString("HOUSE_KEY", houseId)
        putString("HUB_KEY", hubId)
    }

    /** The wizard's details arguments with the resolved hub under HUB_KEY, as the hub steps read it. */
    private fun getArgsForHub(): Bundle = requireContext().detailsArguments.apply {
        putString("HUB_KEY", hubId)
    }

    /**
     * Navigates by [action] only where the current graph defines it. The waiting screen that
     * migrates a hub or a house (toWaiting) stands in no wizard graph of this program: the wizard
     * then stays on the house choice instead of throwing from the house list's observer, which
     * would leave that list without updates for the later wizards too.
     */
    private fun navigateIfDefined(action: Int, args: Bundle) {
        if (findNavController().currentDestination?.getAction(action) != null) {
            findNavController().navigate(action, args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // binding is set here and cleared in onDestroyView, so the binding!! accesses elsewhere
        // hold only between these two calls.
        binding = ToolbarBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Finds the HouseInfo for the current houseId and copies its MQTT cloud controller id. A
     * missing controller sets hubId to an empty string, while a missing HouseInfo leaves hubId as
     * it was.
     */
    fun resolveMqttHubId() {
        house.getHouseInfos().firstOrNull { it.houseId == houseId }?.let {
            hubId = it.mqttCloudController?.id.orEmpty()
        }
    }

    /**
     * Same lookup as resolveMqttHubId but takes the virtual controller id, with the same empty and
     * no-match behaviour.
     */
    fun resolveVirtualHubId() {
        house.getHouseInfos().firstOrNull { it.houseId == houseId }?.let {
            hubId = it.virtualController?.id.orEmpty()
        }
    }

    /**
     * The device steps after this one go on only with a chosen house that the house infos hold,
     * since they look its hubs up there.
     */
    fun shouldEnterDeviceOnFlow(): Boolean =
        houseId.isNotEmpty() && house.getHouseInfos().any { it.houseId == houseId }

    /** Goes on as the given flow: the navigation and the bottom button follow screenType. */
    fun switchTo(flow: Int) {
        screenType = flow
    }

    /**
     * Refetches houses every time the fragment resumes and passes the result to onHousesLoaded.
     */
    override fun onResume() {
        super.onResume()
        // Kept in a local so the callback uses this instance instead of calling getHouse() again
        // when the response arrives.
        val houseViewModel = house
        HouseApi().getHouses()
            .subscribeOn(Schedulers.io())
            .subscribe({ houseViewModel.onHousesLoaded(it) }, { })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A house row reports its id: the tap selects the house (onHouseClick, with its
        // HouseInfo) and goes on as the action "house#<id>"; the add row is "house#".
        wizardAdapter = ChooseHouseAdapter(
            { id ->
                house.getHouseInfos().firstOrNull { it.houseId == id }?.let { onHouseClick(it) }
                onButtonClick("house#$id")
            },
            {
                onButtonClick("house#")
            }
        )

        binding!!.recycler.adapter = wizardAdapter
        (binding!!.recycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false


        // The spinner stays visible until handleHouses receives either a result or an error.
        binding!!.spinner.isVisible = true

        // All three observers are bound to viewLifecycleOwner, so they stop delivering once the
        // view is destroyed and binding becomes null.
        house.setupState.observe(
            viewLifecycleOwner,
            { handleHouses((it as Resource<*>?).toStateData()) }
        )

        house.houseInfosState.observe(
            viewLifecycleOwner,
            { handleHouseInfos((it as Resource<*>?).toStateData()) }
        )

        house.houseObjectsState.observe(
            viewLifecycleOwner,
            { handleConcreteHouse((it as Resource<*>?).toStateData()) }
        )

        // The bottom button continues the flow without a fresh house choice. Each flow maps to one
        // destination. The hub-choice flows pass getArgsForHub() instead of the context's detail
        // arguments.
        binding!!.button.setOnClickListener {
            when (screenType) {
                WizardFlows.ADDITION -> findNavController().navigate(
                    R.id.toScanner,
                    requireContext().detailsArguments
                )
                WizardFlows.ADDITION_MQTT -> findNavController().navigate(
                    R.id.toColumnHint,
                    requireContext().detailsArguments
                )
                WizardFlows.NEW_NETWORK_HUB -> findNavController().navigate(
                    R.id.toAdditionType,
                    requireContext().detailsArguments
                )
                WizardFlows.NEW_NETWORK_MESH -> findNavController().navigate(
                    R.id.toHubConnection,
                    requireContext().detailsArguments
                )
                WizardFlows.GENERATOR -> findNavController().navigate(
                    R.id.toRoomPick,
                    requireContext().detailsArguments
                )
                WizardFlows.REPLACE -> findNavController().navigate(
                    R.id.toNewDeviceAlert,
                    requireContext().detailsArguments
                )
                WizardFlows.SHIFT -> findNavController().navigate(
                    R.id.toShiftAlert,
                    requireContext().detailsArguments
                )
                WizardFlows.COMMISSIONING_KEEP_INCLUSION, WizardFlows.COMMISSIONING_DELETE_INCLUSION -> findNavController().navigate(
                    R.id.toZwaveHubPick,
                    requireContext().detailsArguments
                )
                WizardFlows.CHOOSE_HUB_CONTROLLER -> findNavController().navigate(
                    R.id.toHubConnection,
                    getArgsForHub()
                )
                // Online, this flow's button does nothing.
                WizardFlows.ADDITION_MQTT_NETWORK -> {
                    if (SslSocketFactoryProvider.isOffline()) {
                        findNavController().navigate(
                            R.id.toChooseHub,
                            requireContext().detailsArguments
                        )
                    }
                }
                WizardFlows.NEW_NETWORK -> findNavController().navigate(
                    R.id.toAdditionType,
                    requireContext().detailsArguments
                )
                WizardFlows.CHOOSE_HUB_NETWORK -> findNavController().navigate(
                    R.id.toNetworkConnectionType,
                    getArgsForHub()
                )
                WizardFlows.CHOOSE_HUB_BLE_GATEWAY -> findNavController().navigate(
                    R.id.toWifiConnection,
                    getArgsForHub()
                )
                // RECONNECT (23) and SHIFT_BACK (24) of another version are left out: no wizard
                // type starts with them, and the reconnect/port calls they made exist nowhere.
                // The other flows (the relay, the IR hub, the local hub...) go on by
                // getNavigationId with getArgs.
                else -> onNextScreen()
            }
        }

    }

    /**
     * Decodes adapter actions: "remove" pops the back stack, "house#" with an empty id opens house
     * creation, and "house#<id>" selects that house. The split limit of 2 keeps any further '#'
     * inside the id. Example: "house#a#b" gives ["house", "a#b"].
     */
    private fun onButtonClick(it: String) {
        if (it == "remove") {
            findNavController().popBackStack()
        } else {
            val params = it.split("#", limit = 2)
            if (params[0] == "house") {
                if (params[1].isEmpty()) {
                    findNavController().navigate(
                        R.id.toCreateHouse,
                        requireContext().detailsArguments
                    )
                } else {
                    // Runs before the flow branches so that houseId, the adapter highlight and any
                    // resolved hubId are already current when the branches read them.
                    setHouseId(params[1])
                    // Shared by the plain addition, replace and shift flows. It sends the chosen
                    // house id under HOUSE_KEY to the scanner.
                    val searchScanLeDevices: () -> Unit = {
                        findNavController().navigate(
                            R.id.toScanner,
                            requireContext()
                                .detailsArguments.apply {
                                    putString("HOUSE_KEY", houseId)
                                    // the hub setHouseId resolved (hubId), which the Wi-Fi steps read as HUB_KEY
                                    putString("HUB_KEY", hubId)
                                }
                        )
                    }
                    when (screenType) {
                        WizardFlows.ADDITION -> {
                            searchScanLeDevices.invoke()
                        }
                        WizardFlows.REPLACE, WizardFlows.SHIFT -> {
                            searchScanLeDevices.invoke()
                        }
                        WizardFlows.COMMISSIONING_KEEP_INCLUSION -> {
                            // The house and its MQTT controller must both be loaded here. The
                            // branch then counts hub controllers other than the MQTT one. Example:
                            // [mqtt] counts 0 and goes to toColumnHint, while [mqtt, zwave] counts
                            // 1 and goes to toZwaveHubPick.
                            // The picked house as the list holds it, not the main screen's house.
                            val picked = house.houseList.orEmpty().first { it.id == houseId }
                            hubId = (picked.exactMqttControllers.first() as Controller).id
                            if (picked.controllers.count { it.id != hubId } == 0) {
                                findNavController().navigate(
                                    R.id.toColumnHint,
                                    requireContext().detailsArguments.apply {
                                        putString("HUB_KEY", hubId)
                                        putInt(Constants.FLOW_KEY, WizardFlows.COMMISSIONING_KEEP_INCLUSION_MESH)
                                    }
                                )
                            } else {
                                findNavController().navigate(
                                    R.id.toZwaveHubPick,
                                    requireContext().detailsArguments
                                )
                            }
                        }
                        WizardFlows.COMMISSIONING_DELETE_INCLUSION -> {
                            // Same controller count and destinations as the keep-inclusion branch
                            // above.
                            val picked = house.houseList.orEmpty().first { it.id == houseId }
                            hubId = (picked.exactMqttControllers.first() as Controller).id
                            if (picked.controllers.count { it.id != hubId } == 0) {
                                findNavController().navigate(
                                    R.id.toColumnHint,
                                    requireContext().detailsArguments.apply {
                                        putString("HUB_KEY", hubId)
                                        putInt(Constants.FLOW_KEY, WizardFlows.COMMISSIONING_KEEP_INCLUSION_MESH)
                                    }
                                )
                            } else {
                                findNavController().navigate(
                                    R.id.toZwaveHubPick,
                                    requireContext().detailsArguments
                                )
                            }
                        }
                        WizardFlows.ADDITION_MQTT -> {
                            // Navigates only when shouldEnterDeviceOnFlow() agrees. It passes
                            // whatever hubId setHouseId last resolved.
                            if (shouldEnterDeviceOnFlow()) {
                                findNavController().navigate(
                                    R.id.toColumnHint,
                                    requireContext().detailsArguments.apply {
                                        putString("HUB_KEY", hubId)
                                    }
                                )
                            }
                        }
                        WizardFlows.ADDITION_MQTT_NETWORK -> {
                            // Needs the house's MQTT cloud controller. A house without one leaves
                            // the user on this screen.
                            resolveMqttHubId()
                            if (hubId.isNotEmpty()) {
                                findNavController().navigate(
                                    R.id.toHubConnection,
                                    requireContext().detailsArguments.apply {
                                        putString("HUB_KEY", hubId)
                                        putInt(Constants.FLOW_KEY, WizardFlows.ADDITION_MQTT_NETWORK)
                                    }
                                )
                            }
                        }
                        WizardFlows.NEW_NETWORK -> {
                            if (shouldEnterDeviceOnFlow()) {
                                findNavController().navigate(R.id.toScanner, requireContext().detailsArguments)
                            }
                        }
                        WizardFlows.NEW_NETWORK_MESH -> {
                            resolveMqttHubId()
                            if (hubId.isNotEmpty()) {
                                findNavController().navigate(
                                    R.id.toHubConnection,
                                    requireContext().detailsArguments.apply {
                                        putString("HUB_KEY", hubId)
                                    }
                                )
                            }
                        }
                        // Goes to the waiting screen with HUB_MIGRATE as the choose-house flow and
                        // the current hubId.
                        WizardFlows.NEW_NETWORK_HUB -> {
                            navigateIfDefined(
                                R.id.toWaiting,
                                requireContext().detailsArguments.apply {
                                    putInt(Constants.CHOOSE_HOUSE_FLOW_KEY, WizardFlows.HUB_MIGRATE)
                                    putString("HUB_KEY", hubId)
                                }
                            )
                        }
                        WizardFlows.GENERATOR -> {
                            findNavController().navigate(
                                R.id.toRoomPick,
                                requireContext().detailsArguments
                            )
                        }
                        WizardFlows.CHOOSE_HUB_CONTROLLER -> {
                            resolveMqttHubId()
                            if (hubId.isNotEmpty()) {
                                findNavController().navigate(
                                    R.id.toHubConnection,
                                    requireContext().detailsArguments.apply {
                                        putString("HUB_KEY", hubId)
                                    }
                                )
                            }
                        }
                        WizardFlows.CHOOSE_HUB_NETWORK -> {
                            // Offline, this flow goes to hub choice. Online, it needs a resolved
                            // MQTT hub id before moving to the connection-type step.
                            if (SslSocketFactoryProvider.isOffline()) {
                                findNavController().navigate(
                                    R.id.toChooseHub,
                                    requireContext().detailsArguments
                                )
                            } else {
                                resolveMqttHubId()
                                if (hubId.isNotEmpty()) {
                                    findNavController().navigate(
                                        R.id.toNetworkConnectionType,
                                        getArgsForHub()
                                    )
                                }
                            }
                        }
                        WizardFlows.CHOOSE_HUB_BLE_GATEWAY -> {
                            // The BLE gateway flow resolves the virtual controller id instead of
                            // the MQTT one.
                            resolveVirtualHubId()
                            if (hubId.isNotEmpty()) {
                                findNavController().navigate(
                                    R.id.toWifiConnection,
                                    getArgsForHub()
                                )
                            }
                        }
                        // Flows with no branch of their own (the relay, the IR hub, the local
                        // hub...) go on as the bottom button does: by getNavigationId, with the
                        // chosen house and its hub (getArgs).
                        else -> onNextScreen()
                    }
                }
            }
        }
    }

    /**
     * When house infos arrive and a house is already chosen, the matching info goes back through
     * onHouseClick, so the flow's view-model selection is reapplied for that house.
     */
    private fun handleHouseInfos(state: StateData<List<HouseInfo>>) {
        when (state) {
            is StateData.Success -> {
                if (houseId.isNotEmpty()) {
                    val data = state.data.orEmpty()
                    data.find { it.houseId == houseId }?.let { onHouseClick(it) }
                }
            }
            is StateData.Loading -> {
            }
            is StateData.Error -> {
            }
            is StateData.Empty -> {
            }
        }
    }

    /**
     * Once the chosen house loads in a gateway mode, the whole list is redrawn. Local houses need
     * no refresh.
     */
    private fun handleConcreteHouse(state: StateData<House>) {
        when (state) {
            is StateData.Success -> {
                if (houseId.isNotEmpty()) {
                    // A house on a gateway (not the local platform itself) is redrawn.
                    if (!state.data.isLocalPlatform) {
                        binding!!.recycler.adapter!!.notifyDataSetChanged()
                    }
                }
            }
            is StateData.Loading -> {
            }
            is StateData.Error -> {
            }
            is StateData.Empty -> {
            }
        }
    }

    /**
     * An empty result clears houseId. In the NEW_NETWORK_HUB flow it also switches to
     * CHOOSE_HUB_NETWORK, but only when the view model's house list is empty too.
     */
    private fun handleHouses(houses: StateData<List<House>>) {
        when (houses) {
            is StateData.Success -> {
                val result = houses.data.orEmpty()
                if (result.isEmpty()) {
                    houseId = ""
                    when (screenType) {
                        WizardFlows.NEW_NETWORK_HUB -> {
                            if (house.houseList.orEmpty().isEmpty()) {
                                switchTo(WizardFlows.CHOOSE_HUB_NETWORK)
                            }
                        }
                    }
                }
                // If the remembered house is among the results, it is reselected and the wizard
                // moves to the waiting screen with HOUSE_MIGRATE.
                result.find { it.id == houseId }?.let {
                    setHouseId(it.id)
                    navigateIfDefined(
                        R.id.toWaiting,
                        requireContext().detailsArguments.apply {
                            putInt(Constants.CHOOSE_HOUSE_FLOW_KEY, WizardFlows.HOUSE_MIGRATE)
                        }
                    )
                }
                // The list always ends with an add-house item. Example: two houses give three
                // rows. The spinner hides once the rows are set.
                wizardAdapter.setItems(result)
                binding!!.spinner.isVisible = false
            }
            is StateData.Loading -> binding!!.spinner.isVisible = true
            is StateData.Error -> {
                // On error the spinner hides and the message view shows the text built by
                // getErrorMessage from the exception.
                binding!!.spinner.isVisible = false
                binding!!.message.text =
                    LoginHelper.getErrorMessage(this, houses.error)
                binding!!.message.visibility = View.VISIBLE
            }
            is StateData.Empty -> {
            }
        }
    }

    /**
     * Applies the tap to the view model per flow. Most flows select without loading.
     * NEW_NETWORK_HUB loads the house fully when offline. NEW_NETWORK and NEW_NETWORK_MESH switch
     * houses only when online. Every flow then records the id through setHouseId.
     */
    private fun onHouseClick(it: HouseInfo) {
        when (screenType) {
            WizardFlows.ADDITION -> {
                house.setSelectedHouseId(it.houseId)
            }
            WizardFlows.COMMISSIONING_KEEP_INCLUSION, WizardFlows.COMMISSIONING_DELETE_INCLUSION -> {
                house.setSelectedHouseId(it.houseId)
            }
            WizardFlows.ADDITION_MQTT -> {
                house.setSelectedHouseId(it.houseId)
            }
            // The camera's hub step lists the selected house's hubs.
            WizardFlows.CHOOSE_HUB_NETWORK -> {
                house.setSelectedHouseId(it.houseId)
            }
            WizardFlows.NEW_NETWORK_HUB -> {
                if (SslSocketFactoryProvider.isOffline()) {
                    house.loadHouseById(it.houseId)
                } else {
                    house.setSelectedHouseId(it.houseId)
                }
            }
            WizardFlows.NEW_NETWORK_MESH, WizardFlows.NEW_NETWORK -> {
                if (!SslSocketFactoryProvider.isOffline()) {
                    house.loadHouse(it.houseId, true, null)
                }
            }
        }
        setHouseId(it.houseId)
    }

    /**
     * Central update for the chosen house. It reloads the house when the id changes while offline
     * with screenType 3, then stores the id, moves the adapter highlight and resolves hubId. The
     * lookups read houseId, so they must follow the assignment. Example: with screenType 20, the
     * virtual controller id is resolved.
     */
    fun setHouseId(id: String) {
        if (houseId != id && SslSocketFactoryProvider.isOffline() && (screenType == 3)) {
            house.loadHouseById(id)
        }
        houseId = id
        wizardAdapter.setSelectedId(id)
        if (shouldShowStep() || screenType == 2) {
            resolveMqttHubId()
        }
        if (screenType == 20) {
            resolveVirtualHubId()
        }
    }

}
