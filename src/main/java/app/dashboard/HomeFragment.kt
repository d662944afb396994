/*
 * The home tab inside RootMainFragment: stories, the dashboard services, and one page of devices
 * per room under the room tabs. The view models are the activity-scoped ones the room pages
 * share. Each LiveData is observed through a HomeStateHandler whose switchId picks the update it
 * makes to this fragment's fields and views. The first room page to lay out asks for loadContent
 * (ViewLayoutListener kind 5), which starts the loads of the current house.
 */
package app.dashboard

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.camera.util2.openDeviceDetails
import app.home2.DashboardViewModel
import app.home2.HomeViewModel
import app.home2.ViewModelFactory as SingletonViewModelFactory
import app.resource.Resource
import app.resource.ResourceStatus
import app.router.DeviceStatusListener
import app.router.RouterDiscoveryHandler
import app.ui.widgets.TwoButtonDialog
import com.google.android.material.tabs.TabLayoutMediator
import logging.Logger3 as AppLog
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentHomeBinding
import org.cyberix.android.iotapi.entity.dashboards.Section
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceInfo
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Room
import stories.RowStyle
import stories.StoriesViewModel
import stories.StoryPreset
import stories.StoryPreviewAdapter

class HomeFragment : Fragment(), HomeEventMarker, HomeSectionListener, RowStyle, DeviceStatusListener {
    internal lateinit var devicesViewModel: HomeDevicesViewModel
    internal lateinit var camerasViewModel: CamerasViewModel
    internal lateinit var homeViewModel: HomeViewModel
    internal lateinit var dashboardViewModel: DashboardViewModel
    internal lateinit var deviceGroupsViewModel: HouseGroupsViewModel
    internal lateinit var storiesViewModel: StoriesViewModel

    lateinit var binding: FragmentHomeBinding
    internal lateinit var servicesAdapter: ServicePreviewAdapter
    internal lateinit var roomsCollectionPagerAdapter: RoomsAdapter
    internal lateinit var storiesAdapter: StoryPreviewAdapter
    internal lateinit var smoothScroller: RecyclerView.SmoothScroller
    private var tabsMediator: TabLayoutMediator? = null

    /** The preferences where the one-time devices update sheet is remembered. */
    internal val settingsHolder
        get() = requireContext().getSharedPreferences("DevicesUpdatePrefs", Context.MODE_PRIVATE)

    /** The shell around this tab, which owns the loading placeholder of the home screen. */
    internal val loadingPlaceholder: RootMainFragment
        get() = requireParentFragment() as RootMainFragment

    // State carried between HomeStateHandler calls.
    var devicesLoaded = false
    var errorDialogShown = false
    var errorDialog: TwoButtonDialog? = null
    var confirmDialog: TwoButtonDialog? = null
    var firstLoadTime = 0L
    var compactMode = false
    var loadRequested = false
    var refreshPending = false
    private var routerSearching = false

    /** True while the view exists and the fragment is resumed. */
    val isReady: Boolean
        get() = isResumed && view != null

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        devicesViewModel = ViewModelProvider(activity, SingletonViewModelFactory(HomeDevicesViewModel.getInstance()))[HomeDevicesViewModel::class.java]
        homeViewModel = ViewModelProvider(activity, SingletonViewModelFactory(HomeViewModel.getInstance()))[HomeViewModel::class.java]
        dashboardViewModel = DashboardViewModel.getInstance()
        camerasViewModel = ViewModelProvider(activity)[CamerasViewModel::class.java]
        deviceGroupsViewModel = ViewModelProvider(activity)[HouseGroupsViewModel::class.java]
        storiesViewModel = ViewModelProvider(activity)[StoriesViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        servicesAdapter = ServicePreviewAdapter(this)
        binding.servicesList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.servicesList.adapter = servicesAdapter
        smoothScroller = object : LinearSmoothScroller(requireContext()) {
            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
        }
        storiesAdapter = StoryPreviewAdapter(this, true)
        binding.storiesList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.storiesList.adapter = storiesAdapter
        roomsCollectionPagerAdapter = RoomsAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.roomsPager.adapter = roomsCollectionPagerAdapter
        tabsMediator = TabLayoutMediator(binding.roomsHeader, binding.roomsPager) { tab, position ->
            val room = roomsCollectionPagerAdapter.rooms[position]
            tab.text = if (room.id == "FAVORITE") getString(R.string.home_favorites) else room.title
        }.also { it.attach() }

        observe(devicesViewModel.devicesLiveData, 0)
        observe(homeViewModel.houseState, 1)
        observe(homeViewModel.sectionsState, 2)
        observe(homeViewModel.platformState, 3)
        observe(dashboardViewModel.comfortData, 5)
        observe(dashboardViewModel.comfortSectionsData, 4)
        observe(dashboardViewModel.itemsData, 6)
        observe(homeViewModel.guardState, 7)
        observe(homeViewModel.houseInfosState, 8)
        observe(homeViewModel.roomsState, 9)
        observe(homeViewModel.localServerState, 10)
        observe(deviceGroupsViewModel.getState(), 11)
        observe(camerasViewModel.camerasLiveData, 12)
        observe(storiesViewModel.advancedStories, 13)
        observe(storiesViewModel.marketButtonsStories, 14)
        observe(homeViewModel.houseObjectsState, 15)
        observe(devicesViewModel.ruleState, 16)

        refreshRooms()
        refreshHeader()
        // With no room page to lay out, nothing would ask for the content, so it is asked here.
        if (roomsCollectionPagerAdapter.itemCount == 0) {
            loadRequested = true
            loadContent()
        }
    }

    override fun onStart() {
        super.onStart()
        RouterDiscoveryHandler.getInstance().addRouterListener(this)
    }

    override fun onStop() {
        super.onStop()
        RouterDiscoveryHandler.getInstance().removeRouterListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        routerSearching = false
        tabsMediator?.detach()
        tabsMediator = null
        errorDialog?.dismiss()
        confirmDialog?.dismiss()
    }

    private fun observe(data: LiveData<*>, switchId: Int) {
        val stateHandler = HomeStateHandler(this, switchId)
        @Suppress("UNCHECKED_CAST")
        // The handler reads values only: a state reset to null (the groups of a newly chosen house) waits for its value.
        (data as LiveData<Any?>).observe(viewLifecycleOwner) { if (it != null) stateHandler(it) }
    }

    /** Starts the loads of the current house: devices with rooms and cameras, sections, groups and stories. */
    fun loadContent() {
        val houseId = homeViewModel.getCurrentHouseId()
        AppLog.tree.debug("HomeFragment loadContent %s", houseId)
        binding.progressView.visibility = View.VISIBLE
        devicesViewModel.loadDevicesCamerasRooms()
        homeViewModel.loadDashboard()
        camerasViewModel.loadCameras(houseId)
        deviceGroupsViewModel.loadGroups(houseId)
        storiesViewModel.loadStories(StoryPreset.ADVANCED, StoryPreset.MARKET_BUTTONS)
    }

    /** Puts the current device list on screen: the pages follow the rooms, the empty view the content. */
    fun loadDevices() {
        val hasContent = !devicesViewModel.devices.isNullOrEmpty() || camerasViewModel.cameras.isNotEmpty()
        binding.emptyDevices.isVisible = !hasContent && devicesLoaded
        refreshRooms()
    }

    fun refreshSections() {
        homeViewModel.loadDashboard()
    }

    fun refreshRooms() {
        @Suppress("UNCHECKED_CAST")
        roomsCollectionPagerAdapter.replaceRooms(homeViewModel.getRoomsForDisplay() as List<Room>)
    }

    /** The room tabs are shown only when there is more than one page to choose from. */
    fun refreshHeader() {
        binding.roomsHeader.isVisible = !compactMode && roomsCollectionPagerAdapter.itemCount > 1
    }

    fun finishUpdate() {
        refreshPending = false
        refreshHeader()
    }

    /** The progress stays while the house, its rooms or its devices are still loading. */
    fun updateLoadingIndicator() {
        val devicesLoading = (devicesViewModel.ruleState.value as Resource<*>?)?.status == ResourceStatus.LOADING
        binding.progressView.isVisible = isHouseLoading() || isRoomsLoading() || devicesLoading
    }

    fun isHouseLoading(): Boolean =
        (homeViewModel.houseState.value as Resource<*>?)?.status == ResourceStatus.LOADING

    fun isRoomsLoading(): Boolean =
        (homeViewModel.roomsState.value as Resource<*>?)?.status == ResourceStatus.LOADING

    fun clearOverlays() {
        binding.progressView.visibility = View.GONE
    }

    /** Clears the overlays once the first load has run for LOAD_TIMEOUT_MS, whatever has arrived. */
    fun startLoadTimer() {
        handler.postDelayed({
            AppLog.tree.debug("home load took %s ms", SystemClock.uptimeMillis() - firstLoadTime)
            if (view != null) {
                clearOverlays()
            }
        }, LOAD_TIMEOUT_MS)
    }

    fun isAttached(): Boolean = isAdded && view != null

    /** Opens the screen of a device, e.g. one just added. */
    fun showDevice(device: Device) {
        requireContext().openDeviceDetails(device)
    }

    /** Opens the screen of a dashboard section; other types have no screen of their own. */
    fun openSection(section: Section) {
        val screen = when (section.sectionType) {
            "LIGHT" -> LightingActivity::class.java
            "GUARD" -> GuardActivity::class.java
            "COMFORT" -> ClimateActivity::class.java
            else -> return
        }
        val intent = Intent(requireContext(), screen)
        intent.putExtra("houseId", homeViewModel.getCurrentHouseId())
        intent.putExtra("sectionId", section.id)
        startActivity(intent)
    }

    override fun onServiceClick(section: Section) {
        openSection(section)
    }

    override fun onServiceLongClick(section: Section): Boolean =
        SectionLongClickListener(this, section).onLongClick(binding.servicesList)

    /** Opens the advanced stories (at most the first 7) at the selected row. */
    override fun onRowSelected(position: Int) {
        val list = storiesViewModel.getLoadedStories(StoryPreset.ADVANCED)
        app.helpers.MiscHelpers.showStories(childFragmentManager, list.subList(0, minOf(list.size, 7)), position, false, true)
    }

    /** Looks for the router of the house on the local network; the search times out after ROUTER_SEARCH_TIMEOUT_MS. */
    fun applyRouter(router: Device?) {
        if (router == null || routerSearching) {
            return
        }
        routerSearching = true
        handler.postDelayed(RouterSearchTimeout(this, router), ROUTER_SEARCH_TIMEOUT_MS)
        RouterDiscoveryHandler.getInstance().discoverRouter(buildInfo(router))
    }

    fun isRouterSearching(): Boolean = routerSearching

    /** The router as discovery knows it, with the SSID of the Wi-Fi network the phone is on. */
    fun buildInfo(router: Device?): DeviceInfo {
        val wifi = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val ssid = wifi?.connectionInfo?.ssid?.trim('"')
        return HomeDevicesViewModel.createRouterInfo(router, ssid)
    }

    override fun onStatusChanged(status: DeviceStatus, deviceInfo: DeviceInfo) {
        if (status != DeviceStatus.INITIALIZING) {
            routerSearching = false
        }
    }

    companion object {
        const val LOAD_TIMEOUT_MS = 10_000L
        const val ROUTER_SEARCH_TIMEOUT_MS = 15_000L
    }
}
