/*
 * Shows the user's houses with their controllers, or with IR controllers when sync is enabled or
 * the SL API flag is set, and starts hub addition or disarming from that list. refreshData asks
 * the repository or the house view model to load, and the LiveData observed in onCreate sends each
 * result to handleHousesInfo. handleHousesInfo filters the houses, fills the adapter and calls
 * updateViewState, which switches between spinner, error, empty and list views. EventBus
 * controller and guard messages trigger refreshData. The plus and add-hub buttons go through
 * resolveSelection to handleNavigation, which opens a bottom sheet or the guard dialog.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import androidx.viewbinding.ViewBindings
import androidx.activity.result.contract.ActivityResultContracts
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.update.AbsentValue as Available
import app.update.HouseStateLocal
import app.update.Unavailable
import app.ui.binding.ServerStatusBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.app.smart_home_services.databinding.ActivitySettingsControllersNewBinding
import state.events.hasFragmentOfType
import messages.SnackbarFactory.make as makeSnackbar
import app.session.SyncStateUtils.isSyncEnabled
import app.home2.HouseListAdapter
import app.ui2.MultiListener
import drawables.DrawableUtils
import app.util2.SharedHelpers
import app.hub.models.AskDisarm
import app.hub.models.HouseAction
import app.hub.models.HubsScreenState
import app.hub.models.LoadState
import hubs.NoHouseAction
import app.hub.models.OpenWizard
import app.hub.models.PickHouse
import logging.Logger
import app.helpers.AppHelper.Companion.toHouseDataList as toHouseUiModels
import app.home2.HomeViewModel
import app.network2.ConnectionMode
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.house.ControllerModel
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.messages.ControllerAddMessage
import org.cyberix.android.iotapi.net.messages.ControllerRemoveMessage
import org.cyberix.android.iotapi.net.messages.ControllerStatusMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.GuardStatusMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.window.WindowBars
import app.ui.widgets.ButtonStyle
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog

class ControllersActivity : SmartHomeBaseActivity() {
    /**
     * Built in createContentView and read in onCreate right after super.onCreate, so the content
     * view must be created before that point; its primary is cast to the screen binding
     * everywhere views are touched.
     */
    lateinit var renderer: ControllersRenderer
    lateinit var controllersSettingsAdapter: HouseListAdapter
    /**
     * The filtered house list from the last successful load; resolveSelection and PickHouse both
     * index into it.
     */
    var houseList: List<HouseInfo> = emptyList()
    /**
     * Kept so showGuardDialog can skip opening a second dialog and onDestroy can dismiss the open
     * one.
     */
    var guardDialog: TwoButtonDialog? = null
    var usingSlApi: Boolean = false

    override fun getActivityColor(): Int = R.color.bg

    // Binds the layout views by hand and reports the id of the first missing one.
    override fun provideBindingView(): View {
        // Inflated without a parent, so the root LinearLayout is returned as the whole content
        // view.
        val view = layoutInflater.inflate(R.layout.activity_settings_controllers_new, null, false)
        // missingId is moved to each view's id before that view is looked up, so the exception
        // below names the first view that was not found.
        var missingId = R.id.add_hub_button
        val addHubButton: CyberixButton? = ViewBindings.findChildViewById<CyberixButton>(view, R.id.add_hub_button)
        if (addHubButton != null) {
            missingId = R.id.controllersRecycler
            val recycler: RecyclerView? = ViewBindings.findChildViewById<RecyclerView>(view, R.id.controllersRecycler)
            if (recycler != null) {
                missingId = R.id.customToolbar
                val toolbarView: View? = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
                if (toolbarView != null) {
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    missingId = R.id.errorState
                    val errorState: CyberixEmptyState? = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.errorState)
                    if (errorState != null) {
                        missingId = R.id.loadingState
                        val spinner: CyberixSpinner? = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loadingState)
                        if (spinner != null) {
                            missingId = R.id.no_devices_layout
                            val noDevicesLayout: LinearLayout? =
                                ViewBindings.findChildViewById<LinearLayout>(view, R.id.no_devices_layout)
                            if (noDevicesLayout != null) {
                                missingId = R.id.serverAvailability
                                val serverAvailability: View? =
                                    ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                                if (serverAvailability != null) {
                                    ServerStatusBinding.bind(serverAvailability)
                                    missingId = R.id.swipeRefreshLayout
                                    val swipeRefreshLayout: SwipeRefreshLayout? =
                                        ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipeRefreshLayout)
                                    if (swipeRefreshLayout != null) {
                                        val root = view as LinearLayout
                                        val holder = ActivitySettingsControllersNewBinding(
                                            root, addHubButton, recycler, toolbar, errorState, spinner,
                                            noDevicesLayout, swipeRefreshLayout
                                        )
                                        // Every later view access goes through this helper's
                                        // holder.
                                        renderer = ControllersRenderer(holder, this)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refreshData() }

    override fun onDone() {
        showGuardDialog(null)
    }

    override fun onError() {
        showSnackbar(
            R.drawable.ic_symbol_xmark,
            getString(R.string.error_adding_controller)
        )
    }

    override fun onServerRestored() {
        Logger.info("onServerAvailable")
    }

    /**
     * Adds the new controller to the first house with the same houseId and redraws only that row,
     * so it shows before the refresh at the end returns the full data. A controller for a house
     * not in the adapter is not added locally, but the snackbar and refresh still happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerAdd(event: ControllerAddMessage) {
        Logger.debug("onControllerAdd %s", event.controllerInfo)
        val adapter = controllersSettingsAdapter
        val controllerInfo = event.controllerInfo
        if (adapter.items.isNotEmpty()) {
            for (index in adapter.items.indices) {
                if ((adapter.items[index] as HouseInfo).houseId == controllerInfo.houseId) {
                    val model = ControllerModel(
                        controllerInfo.status,
                        controllerInfo.getTypeController(),
                        controllerInfo.title,
                        controllerInfo.id,
                        controllerInfo.virtual
                    )
                    (adapter.items[index] as HouseInfo).controllers.add(model)
                    adapter.notifyItemChanged(index)
                    break
                }
            }
        }
        showSnackbar(
            R.drawable.ic_symbol_circle_check,
            getString(R.string.controller_added)
        )
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerRemove(event: ControllerRemoveMessage) {
        Logger.debug("onControllerRemove %s", event.controllerId)
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerStatus(event: ControllerStatusMessage) {
        Logger.debug("onControllerStatus ${event.controllerId}, status ${event.status}")
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemove(event: DeviceRemoveMessage) {
        Logger.debug("onDeviceRemove %s", event.nodeId)
        // Device removals change the list only in IR mode, so in other modes no reload is started.
        if (isIrMode()) refreshData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null, and then no house is preselected in the adapter.
        val houseId = intent.getStringExtra("house_id")

        WindowBars.setColors(window, R.color.bg, R.color.bg)
        usingSlApi = intent.getBooleanExtra("is_using_sl_api", false)

        // The house cards report to this screen: a guarded house's button opens the disarm dialog
        // for that house, an empty house asks to add a hub to it.
        controllersSettingsAdapter = HouseListAdapter(MultiListener(this)).apply { targetHouseId = houseId }

        ((renderer.primary as ActivitySettingsControllersNewBinding).recycler as RecyclerView).adapter =
            controllersSettingsAdapter
        // Starts the first load before the observers below are registered; the result still
        // arrives because LiveData delivers its latest value once observed.
        refreshData()

        // Local mode or the SL API flag give Unavailable. Only the remaining Available case shows
        // the plus button.
        val canAddHub = when {
            SslSocketFactoryProvider.deviceSettings.isSlApi() || usingSlApi ->
                Unavailable(HouseStateLocal)
            else -> Available
        } == Available

        val isIrMode = isIrMode()

        val b = renderer.primary as ActivitySettingsControllersNewBinding
        val t = b.toolbar as ToolbarBinding
        val extra = t.actionButton as CyberixIconButton
        val back = t.title as TextView
        val cyberixEmptyState = b.errorState as CyberixEmptyState

        // The title follows the same mode switch that picks the data source below.
        back.setText(if (isIrMode) R.string.ir_controllers else R.string.controllers)
        extra.setIconResource(R.drawable.ic_symbol_plus)
        extra.isVisible = canAddHub

        extra.setOnClickListener { resolveSelection() }

        (b.addHubButton as CyberixButton).setOnClickListener { resolveSelection() }

        (t.backButton as CyberixIconButton).setOnClickListener { finish() }

        cyberixEmptyState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        // Retry from the error state reloads through the same path as pull-to-refresh.
        cyberixEmptyState.setOnLeftButtonClick { refreshData() }

        (b.swipeRefreshLayout as SwipeRefreshLayout).setOnRefreshListener { refreshData() }

        (b.recycler as RecyclerView).layoutManager = LinearLayoutManager((b.root as LinearLayout).context)

        // IR mode observes the repository's IR controller data, and other modes observe the house
        // view model. Both feed handleHousesInfo, which must match the source that refreshData
        // triggers.
        if (isIrMode()) {
            getRepository().localCenterResult.reset()
            getRepository().localCenterResult.observe(this) { handleHousesInfo(it as Resource<List<HouseInfo>>) }
        } else {
            houseViewModel.houseInfosState.reset()
            houseViewModel.houseInfosState.observe(this) { handleHousesInfo(it as Resource<List<HouseInfo>>) }
        }

    }

    /**
     * Dismissing here stops the dialog from outliving the activity window.
     */
    override fun onDestroy() {
        guardDialog?.dismiss()
        guardDialog = null
        super.onDestroy()
    }

    override fun onGuardStatusMessage(event: GuardStatusMessage) {
        super.onGuardStatusMessage(event)
        refreshData()
    }

    /**
     * Runs on every return to the foreground, so the list is reloaded each time the screen becomes
     * visible.
     */
    override fun onStart() {
        super.onStart()
        refreshData()
    }

    fun handleNavigation(action: HouseAction) {
        when (action) {
            is NoHouseAction -> {
                // nothing
            }
            is OpenWizard -> {
                val houseId = action.houseId
                // Checked before showing, so a second tap does not stack another bottom sheet.
                if (!hasFragmentOfType(supportFragmentManager, MainBottomSheet::class.java)) {
                    MainBottomSheet(
                        CalledFrom.NO_HUBS,
                        MainBottomSheet.BottomSheetState.WIZARD
                    ).show(supportFragmentManager, houseId)
                }
            }
            is PickHouse -> {
                // These are positions in toHouseUiModels(houseList) and are read back from
                // houseList, so both lists must have the same order and size.
                val houseIndices = action.houseIndices
                if (!hasFragmentOfType(supportFragmentManager,
                        MainBottomSheet::class.java
                    )
                ) {
                    MainBottomSheet(
                        CalledFrom.NO_HUBS,
                        MainBottomSheet.BottomSheetState.HOUSE_PICK
                    ).apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList(
                                "houseList",
                                ArrayList(houseIndices.map {
                                    houseList[it as Int]
                                })
                            )
                        }
                    }.show(supportFragmentManager, "")
                }
            }
            is AskDisarm -> showGuardDialog(action.houseId)
        }
    }

    /**
     * Maps a load state to which views are visible. In LOADING, hasData is ignored and the
     * adapter's current items decide the result. For example, with 3 rows already shown the
     * spinner stays hidden, the list stays visible and the swipe indicator spins. With 0 rows only
     * the spinner shows.
     */
    fun updateViewState(loadState: LoadState, hasData: Boolean) {
        val hasVisibleData = controllersSettingsAdapter.items.size > 0

        val state = when (loadState) {
            LoadState.SUCCESS -> HubsScreenState(
                hasData, // listVisible
                !hasData, // emptyVisible
                false, // errorVisible
                false, // loadingVisible
                false, // refreshing
            )

            // An error hides the list even when older items are still in the adapter.
            LoadState.ERROR -> HubsScreenState(
                false, // listVisible
                false, // emptyVisible
                true, // errorVisible
                false, // loadingVisible
                false, // refreshing
            )

            LoadState.LOADING -> HubsScreenState(
                hasVisibleData, // listVisible
                false, // emptyVisible
                false, // errorVisible
                !hasVisibleData, // loadingVisible
                hasVisibleData, // refreshing
            )
        }

        (renderer.primary as ActivitySettingsControllersNewBinding).let { b ->
            (b.spinner as CyberixSpinner).isVisible = state.loadingVisible
            (b.errorState as CyberixEmptyState).isVisible = state.errorVisible
            (b.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing = state.refreshing
            (b.recycler as RecyclerView).isVisible = state.listVisible
            (b.noDevicesLayout as LinearLayout).isVisible = state.emptyVisible
        }
    }

    /**
     * Only SUCCESS with non-null data updates the adapter. LOADING and ERROR only change which
     * views are visible.
     */
    fun handleHousesInfo(response: Resource<List<HouseInfo>>) {
        Logger.info("handleHousesInfoData %s", response.status)
        when (response.status) {
            ResourceStatus.SUCCESS -> {
                response.data?.let { data ->
                    var isShowListAddHub = false
                    val isIrMode = isIrMode()

                    val uiModels = toHouseUiModels(data)

                    if (isIrMode) {
                        val defaultHouse = uiModels.firstOrNull()
                        // In IR mode the activity closes when the first house has no IR
                        // controllers. The code after this still runs for this response.
                        if (defaultHouse != null && defaultHouse.irControllersCount == 0) {
                            Logger.info("LocalServers IR controllers are empty, close activity")
                            finish()
                        }
                    }

                    // Outside IR mode the predicate is always false, so every house is kept. In IR
                    // mode, houses without controllers are dropped.
                    houseList = data.toMutableList().apply {
                        removeIf { house -> isIrMode && house.controllers.isEmpty() }
                    }

                    // isShowListAddHub becomes true when any kept house has a positive count. For
                    // example, counts 0 and 2 give true, and counts 0 and 0 give false, which
                    // leads to the empty state.
                    toHouseUiModels(houseList).forEach {
                        val count = if (isIrMode) {
                            it.irControllersCount
                        } else {
                            it.controllersCount
                        }
                        if (count > 0 && !isShowListAddHub) {
                            isShowListAddHub = true
                        }
                    }

                    if (isShowListAddHub) {
                        controllersSettingsAdapter.items = ArrayList(houseList)
                        controllersSettingsAdapter.hubsEnabled = usingSlApi

                        controllersSettingsAdapter.compactMode = usingSlApi || isSyncEnabled()

                        // When several houses share the target id, the last match sets the
                        // selection.
                        controllersSettingsAdapter.targetHouseId?.let { targetId ->
                            controllersSettingsAdapter.items.forEachIndexed { index, house ->
                                if (targetId == (house as HouseInfo).houseId) {
                                    controllersSettingsAdapter.selectedPosition = index
                                }
                            }
                        }

                        // The whole list is redrawn because items, flags and selection may all
                        // have changed.
                        controllersSettingsAdapter.notifyDataSetChanged()
                    } else {
                        // The add-hub button in the empty state is hidden only when the connection
                        // mode is CLOUD_AND_LOCAL and local mode is on.
                        val local = SslSocketFactoryProvider.getConnectionMode() == ConnectionMode.CLOUD_AND_LOCAL
                        val isLocalMode = SslSocketFactoryProvider.deviceSettings.isSlApi()
                        val availability = if (local && isLocalMode) Unavailable(HouseStateLocal) else Available

                        if (availability != Available) {
                            ((renderer.primary as ActivitySettingsControllersNewBinding).addHubButton as CyberixButton).isVisible = false
                        }
                    }

                    updateViewState(loadState = LoadState.SUCCESS, hasData = isShowListAddHub)

                    ((renderer.primary as ActivitySettingsControllersNewBinding).recycler as RecyclerView).scrollToPosition(
                        controllersSettingsAdapter.selectedPosition ?: 0
                    )
                }
            }

            ResourceStatus.LOADING -> {
                // While a list is already shown, a reload leaves it unchanged instead of showing
                // the spinner.
                if (controllersSettingsAdapter.items.isEmpty()) {
                    updateViewState(LoadState.LOADING, false)
                }
            }

            ResourceStatus.ERROR -> updateViewState(LoadState.ERROR, false)

            else -> Unit
        }
    }

    /**
     * Starts a load only. Results come back through the LiveData observed in onCreate, so this
     * does nothing visible before those observers exist.
     */
    fun refreshData() {
        if (isIrMode()) {
            getRepository().loadHouses()
        } else {
            houseViewModel.loadHouseInfo()
        }
    }

    /**
     * Picks the add-hub step from the house list and the preselected house. No houses gives
     * NoHouseAction. If every house is hidden, the result is AskDisarm(null). A visible
     * preselected house opens the wizard for it, and so does a single visible house. For example,
     * three houses with the second hidden and no target give PickHouse([0, 2]).
     */
    fun resolveSelection() {
        val houses = toHouseUiModels(houseList)
        val liveHouseId = controllersSettingsAdapter.targetHouseId

        val action = when {
            houses.isEmpty() -> NoHouseAction
            else -> {
                val visible = houses.indices.filterTo(ArrayList()) { !houses[it].isHomeOnGuard }
                val selectedId =
                    if (liveHouseId != null && visible.any { houses[it].houseId == liveHouseId }) liveHouseId else null
                when {
                    visible.isEmpty() -> AskDisarm(null)
                    selectedId != null -> OpenWizard(selectedId)
                    visible.size == 1 -> OpenWizard(houses[visible[0]].houseId.orEmpty())
                    else -> PickHouse(visible)
                }
            }
        }
        handleNavigation(action)
    }

    /**
     * The snackbar is attached to the window content with a bottom margin of 12.
     */
    fun showSnackbar(@DrawableRes resId: Int, text: String) {
        makeSnackbar(
            findViewById<View>(android.R.id.content),
            text,
            -1,
            DrawableUtils.getDrawable(resId, this),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            null,
            true,
        ).show()
    }

    /**
     * Returns early while a dialog is showing, so repeated events or taps do not stack dialogs.
     * The disarm button disarms the house only for a non-null houseId. A reload starts each time
     * the dialog is shown.
     */
    fun showGuardDialog(houseId: String?) {
        if (guardDialog?.isShowing() == true) return
        TwoButtonDialog(
            context = this,
            title = getString(R.string.take_house_off_guard_title),
            summary = getString(R.string.guard_hint),
            leftButtonText = getString(R.string.cancel),
            rightButtonText = getString(R.string.disarm),
        ).apply {
            leftClickAction = {
                dismiss()
            }
            rightClickAction = {
                houseId?.let { HomeViewModel.subscribeHouseRequest(null, it, null) }
            }
            showAction = {
                refreshData()
            }
            guardDialog = this
        }.showDualButtons()
    }

    /**
     * Chooses the data source, the title, the IR controller filtering and the reaction to device
     * removal.
     */
    fun isIrMode(): Boolean = isSyncEnabled() || usingSlApi

    companion object {
        const val UNSET_INDEX = 0
    }
}
