/*
 * Shows the main cameras tab: a pager of camera lists split into room tabs, or a loading, service
 * or add placeholder instead. Camera data comes from CamerasViewModel or from DashboardViewModel,
 * chosen by AppSettings.useCamerasViewModel() in onCreate and again in every load path. Both
 * sources go through the same state handling, which switches views and pushes items into
 * cameraListHolder, and child lists read that holder through the CamerasListHost overrides. The
 * @Subscribe handlers on the main thread update previews, SD status, the bell counter and the
 * private switch, or reload data. A sticky invalidation event only sets a flag, and the reload
 * itself runs in the next onResume.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.appmetrica.analytics.AppMetrica
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Objects
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras.CamerasSettingsActivity
import org.cyberix.android.app.smart_home_services.R
import app.resource.Resource
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.net.messages.CameraPreviewUpdateMessage
import org.cyberix.android.iotapi.net.messages.DashboardChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceStatusMessage
import org.cyberix.android.iotapi.net.messages.EventCounterMessage
import org.cyberix.android.iotapi.net.messages.GeneralSwitchMessage
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import org.cyberix.android.iotapi.net.messages.SocketSource
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import account.CurrentUser
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import app.camera4.CameraHub
import app.camera4.DeviceLabels
import app.camera4.RoomFragmentAdapter
import org.cyberix.android.iotapi.entity.camera.CameraMappingUtils
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.house.Room
import app.camera.ui.CamerasListHost
import app.camera.ui.CamerasListObserver
import app.camera.model.BackendKind
import app.camera.model.CameraSummary
import app.dispatch4.EventBusHolder
import app.camera.util2.CameraHelpers
import app.home2.DashboardViewModel
import app.home2.HomeViewModel
import app.device.ui.EventsViewModel
import app.camera3.CacheStreamCallback
import app.helpers.AppHelper
import app.util2.SharedHelpers
import logging.Logger
import app.adapter.ItemMatcher
import app.network2.SslSocketFactoryProvider
import app.controllers.wizard.PageChangeListener
import app.payment.PaymentViewModel
import runnables.TickRunnable
import settings.AppSettings
import messages.SnackbarFactory
import app.device.subscriptions.StateValueChangeListener
import app.device.subscriptions.SubscriptionCanceller
import tabscroll.TabScrollAction
import org.cyberix.android.app.smart_home_services.databinding.FragmentMainCamerasBinding as FragmentCamerasBinding
import viewutil.ViewUtils
import app.ui.widgets.ButtonStyle
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

/**
 * Фрагмент экрана основного потока "Камеры" отображающий весь список устройств камеры
 */
class CamerasMainFragment : TrackedFragment(), CamerasListHost {
    /**
     * View binding built in onCreateView; it is lateinit, so it must not be read before the view
     * exists.
     */
    lateinit var binding: FragmentCamerasBinding

    /**
     * Подписка на изменения состояния камер
     */
    var stateSubscription: Disposable? = null
    /**
     * Section switch subscription from subscribeCameraStates. It is disposed before any
     * replacement and in onStop, so at most one is live.
     */
    var cameraSubscription: io.reactivex.disposables.Disposable? = null

    /**
     * Вью модель камер
     */
    lateinit var camerasViewModel: CamerasViewModel
    /**
     * Assigned only when useCamerasViewModel() is false; otherwise it stays uninitialized and only
     * camerasViewModel is set.
     */
    lateinit var dashboardViewModel: DashboardViewModel

    /**
     * Флаг нужна ли перезагрузка списка (двухфазная инвалидация)
     */
    var reloadScheduled = false

    /**
     * Set by reloadCameras. onResume honours a scheduled reload only after an initial load has
     * been requested this way.
     */
    var loadRequested = false
    /**
     * Adapter for the headerView pager, recreated each time the view is created.
     */
    var pagerAdapter: RoomFragmentAdapter? = null
    /**
     * Running event count behind the bell icon; any value above zero shows the dotted bell.
     */
    var eventCounter = 0

    /**
     * Идентификатор комнаты для прокрутки к нужной вкладке.
     */
    var roomId: String? = null

    /**
     * Links tabView to headerView. Kept so onDestroyView can detach it and drop it with the view.
     */
    var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Set by showCameras, showServiceStub and showAddStub. Once true, every later loading state
     * shows the loader, even if a list is present.
     */
    var emptyStateShown = false
    /**
     * True only while setPrivateMode changes the switch from code, so anything reading it can tell
     * that change apart from a user toggle.
     */
    var switchUpdating = false
    /**
     * Holds the current camera list and its observers; both state handlers write here and the
     * CamerasListHost overrides read from it.
     */
    val cameraListHolder = CameraHub(CamerasMainSupplier(this, 0))

    /**
     * Lazily supplied session holder; read only through the session getter, which casts it to
     * HomeViewModel on first access.
     */
    val sessionInfo = lazy(CamerasMainSupplier(this, 1))
    /**
     * Lazily supplied holder cast to HomeDevicesViewModel at each use, in reloadCameras and
     * onDeviceStatusMessage.
     */
    val devicesHolder = lazy(CamerasMainSupplier(this, 2))

    /**
     * Вью модель секции cameras
     */
    var camerasSectionViewModel: EventsViewModel? = null

    /**
     * Вью модель баннеров
     */
    val bannersViewModel: PaymentViewModel by viewModels()

    /**
     * Posted to the root view in onStart and removed in onStop, so it never runs while the
     * fragment is stopped.
     */
    val layoutRunnable = TickRunnable(21, this)

    /**
     * House id, section names and rooms are all read here on every call, so each method sees the
     * current session values.
     */
    val session: HomeViewModel
        get() {
            return sessionInfo.value as HomeViewModel
        }

    /** The session under the name the cameras tab callbacks read. */
    fun getHomeViewModel(): HomeViewModel = session

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * fragment starts, as the Activity Result API requires.
     */
    val homeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultCallback(this, 0),
    )

    /**
     * Launcher used by openSettings; its result goes to the result callback built with index 1.
     */
    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainResultCallback(this, 1),
    )

    /**
     * Section callback built with index 1; refreshSectionData passes a new callback with index 0
     * instead.
     */
    val sectionsCallback = CamerasMainFragmentCallback(this, 1)

    /**
     * When the activity reports hasOnlineHouse(), only the guard dialog (onDone) is shown and no
     * activity starts. Otherwise the settings screen opens with the house id and cameras section
     * id, and CLEAR_TOP reuses an existing instance in the task.
     */
    fun openSettings() {
        if ((requireActivity() as SmartHomeBaseActivity).hasOnlineHouse()) {
            (requireActivity() as SmartHomeBaseActivity).onDone()
        } else {
            val intent = Intent(requireContext(), CamerasSettingsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("houseId", session.getCurrentHouseId())
            intent.putExtra("sectionId", session.getSectionName("CAMERAS"))
            settingsLauncher.launch(intent)
        }
    }

    /** The events hub is opened through the launcher whose result comes back to onResultReceived. */
    val eventsHubLauncher get() = homeLauncher

    /** Back from the events hub: the events were seen, so the bell loses its dot. */
    fun onResultReceived() {
        eventCounter = 0
        setBellIndicator(false)
    }

    /** The action button opens the cameras settings (the header button and the service stub's button). */
    fun onActionButtonClick() = openSettings()

    /** Reload from the stub's retry: the same reload that an invalidation runs. */
    fun reload() = refreshCameras()

    /**
     * After the cameras were edited: the edit (action) button shows on the dashboard path while the
     * cameras are listed, and hides with the empty state.
     */
    fun refreshEditButton() {
        val listed = binding.listView.visibility != View.VISIBLE
        binding.actionButton.visibility =
            if (listed && !AppSettings.useCamerasViewModel()) View.VISIBLE else View.GONE
    }

    /**
     * Chooses the data source once per fragment instance. CamerasViewModel is activity scoped and
     * shared with other screens, while EventsViewModel is scoped to this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppSettings.useCamerasViewModel()) {
            camerasViewModel = ViewModelProvider(requireActivity())[CamerasViewModel::class.java]
        } else {
            dashboardViewModel = DashboardViewModel.getInstance()
        }
        camerasSectionViewModel = ViewModelProvider(this)[EventsViewModel::class.java]
        Logger.instance.info("initViewModel camerasSectionId " + session.getSectionName("CAMERAS"))
    }

    /**
     * Inflates the layout inside a trace section; the finally block ends the section even when
     * inflation throws, keeping begin and end calls paired.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Trace.beginSection(ViewUtils.traceSectionName("SH#Inflate:CamerasMainFragment"))
        return try {
            binding = FragmentCamerasBinding.inflateMainCameras(inflater)
            binding.root
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Detaches the mediator before the view goes away, so it stops linking the tabs and pager of a
     * destroyed view.
     */
    override fun onDestroyView() {
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        super.onDestroyView()
    }

    /**
     * The fragment reports edit mode whenever CameraHelpers.isNotConnected() is true.
     */
    override fun isEditMode(): Boolean {
        return CameraHelpers.isNotConnected()
    }

    /**
     * Second phase of the list invalidation. The flag is cleared first, so one event causes at
     * most one reload, and nothing reloads until reloadCameras has set loadRequested.
     */
    override fun onResume() {
        super.onResume()
        if (reloadScheduled) {
            reloadScheduled = false
            if (loadRequested) {
                Logger.instance.debug("reload cameras after list invalidation")
                refreshCameras()
            }
        }
    }

    /**
     * Reports the tab view event with a "demo_" prefix for both demo roles, then subscribes to
     * camera state changes until onStop.
     */
    override fun onStart() {
        super.onStart()
        // The tab's EventBus handlers (previews, list invalidation, device status, counters,
        // switches, SD cards) receive events while the tab is started.
        EventBus.getDefault().register(this)
        val role = CurrentUser.requireRole("getRole(...)")
        AppMetrica.reportEvent(
            (if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_") +
                "scr_tabbar_video"
        )
        // The Observable registers a StateValueChangeListener on the event bus when subscribed.
        // Its cancellable unregisters it again when stateSubscription is disposed in onStop. The
        // serialized emitter keeps emissions in order if listeners fire from more than one thread.
        // Only local state changes of the current house count, and each reloads the cameras.
        val stateSource = EventBusHolder(1)
        stateSubscription = Observable.create<Any> { emitter ->
            val serializedEmitter = emitter.serialize()
            val listener = StateValueChangeListener(serializedEmitter) {
                it.source == SocketSource.LOCAL && app.network2.SslSocketFactoryProvider.isOfflineMode() &&
                    it.houseId == session.getCurrentHouseId()
            }
            stateSource.bus.register(listener)
            Logger.instance.info("camera state changes: subscribed")
            serializedEmitter.setCancellable(SubscriptionCanceller(stateSource, listener, 4))
        }
            .subscribe({ reloadCameras() }, { CacheStreamCallback(24)(it) })
        // Removing the runnable before posting it means repeated onStart calls leave only one
        // pending run.
        binding.root.removeCallbacks(layoutRunnable)
        binding.root.post(layoutRunnable)
    }

    /**
     * Disposes both Rx subscriptions and the pending layout run. The fields are nulled so the next
     * onStart or subscribeCameraStates starts fresh.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        stateSubscription?.dispose()
        stateSubscription = null
        cameraSubscription?.dispose()
        cameraSubscription = null
        binding.root.removeCallbacks(layoutRunnable)
        super.onStop()
    }

    /**
     * Wires the pager, tabs, app bar and buttons, then observes whichever data source onCreate
     * chose. Using viewLifecycleOwner removes the observers when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().findViewById<View>(R.id.bottomNavigationView)?.let { fabView ->
            ViewUtils.applyBottomInset(view, fabView)
        }

        (binding.searchView).outlineProvider = null
        (binding.tabView).setSelectedTabIndicatorColor(requireContext().getColor(R.color.bg_accent_brand))

        (binding.headerView).offscreenPageLimit = 1
        // The pager keeps one page on each side alive. A new adapter is built here because the old
        // one belonged to the previous view.
        pagerAdapter = RoomFragmentAdapter(childFragmentManager, lifecycle)
        binding.headerView.registerOnPageChangeCallback(PageChangeListener(2, this))
        tabLayoutMediator =
            TabLayoutMediator(binding.tabView, binding.headerView, CamerasTabListener(this))
        // The adapter must be set before the mediator is attached, because
        // TabLayoutMediator.attach() throws if the pager has no adapter.
        binding.headerView.setAdapter(pagerAdapter)
        binding.headerView.setPageTransformer(null)

        // ViewPager2's first child is its internal RecyclerView. Disabling its item animator stops
        // item change animations when pages update.
        val recyclerView = binding.headerView.getChildAt(0) as RecyclerView
        recyclerView.itemAnimator = null

        tabLayoutMediator?.attach()

        // A behavior is created when none is set, so the cast that follows cannot fail on a null
        // behavior.
        val appBbb = (binding.searchView).layoutParams as CoordinatorLayout.LayoutParams
        if (appBbb.behavior == null) {
            appBbb.behavior = AppBarLayout.Behavior()
        }
        val appBehaviour = appBbb.behavior as AppBarLayout.Behavior
        appBehaviour.setDragCallback(EmptyAppBarListener())
        (binding.inputView).setOnClickListener(CamerasMainClickListener(this, 0))
        (binding.actionButton).setOnClickListener(CamerasMainClickListener(this, 3))
        binding.pagerView.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        binding.pagerView.setOnLeftButtonClick(CamerasMainSupplier(this, 5))
        binding.listView.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        // Only one of the two handlers is attached, matching the source chosen in onCreate.
        if (AppSettings.useCamerasViewModel()) {
            camerasViewModel.cameraErrorLiveData.observe(viewLifecycleOwner) { handleCamerasWithRooms(it.toStateData()) }
        } else {
            dashboardViewModel.itemsData.observe(viewLifecycleOwner) { sectionItemsState(it as Resource<*>?)?.let(::handleSectionItemsWithRooms) }
        }
        // The banner state is observed only when SslSocketFactoryProvider.isOffline() is true; a
        // non-null value then shows the tariff button.
        if (SslSocketFactoryProvider.isOffline()) {
            bannersViewModel.bannerStatus.observe(viewLifecycleOwner) { handleBannersData(it.toStateData<Any?>()) }
        }
    }

    /**
     * First load entry point; it sets loadRequested so later invalidations can trigger reloads. In
     * view model mode, no refresh starts while a load is already running, but a null state counts
     * as not loading. In dashboard mode, an empty cameras section id shows the add stub instead of
     * loading.
     */
    fun reloadCameras() {
        loadRequested = true
        if (AppSettings.useCamerasViewModel()) {
            val state = camerasViewModel.cameraErrorLiveData.value
            if (state == null || !state.isLoading) {
                camerasViewModel.refreshArchive()
            }
        } else {
            val camerasSectionId = session.getSectionName("CAMERAS")
            if (camerasSectionId.isEmpty()) {
                showAddStub()
            } else {
                dashboardViewModel.loadItemsWithRooms(
                    session.getCurrentHouseId(),
                    session.getSectionName("CAMERAS"),
                )
            }
        }
        (devicesHolder.value as HomeDevicesViewModel).loadDevices(true)
        // Devices are loaded and section data refreshed in both modes, whatever happened to the
        // camera list.
        refreshSectionData()
    }

    /** The camera list reload, as the camera settings result asks for it. */
    fun loadCameras() = reloadCameras()

    /** The add stub, shown when the camera settings report that no camera is left. */
    fun showEmptyState() = showAddStub()

    /**
     * Does nothing when the session has no cameras section, since loadSection would then get an
     * empty id.
     */
    fun refreshSectionData() {
        val sectionId = session.getSectionName("CAMERAS")
        if (sectionId.isEmpty()) return
        camerasSectionViewModel?.loadSection(
            session.getCurrentHouseId(),
            session.getSectionName("CAMERAS"),
            CamerasMainFragmentCallback(this, 0),
        )
    }

    /**
     * Dashboard mode only. The previous subscription is disposed before replacement so two switch
     * streams never update the fragment at once. The local mode flag is read at call time and
     * passed on to the PrivateModeSwitchCallback.
     */
    fun subscribeCameraStates() {
        val houseId = session.getCurrentHouseId()
        val sectionId = session.getSectionName("CAMERAS")
        if (sectionId.isEmpty()) return
        if (AppSettings.useCamerasViewModel()) return
        val isLocal = app.network2.SslSocketFactoryProvider.isOfflineMode()
        cameraSubscription?.dispose()
        cameraSubscription = session.subscribeSectionSwitch(
            houseId,
            sectionId,
            PrivateModeSwitchCallback(houseId, this, sectionId, isLocal),
        )
    }

    /**
     * Reload without the loading check used in reloadCameras; this is called from onResume after
     * an invalidation.
     */
    fun refreshCameras() {
        if (AppSettings.useCamerasViewModel()) {
            camerasViewModel.refreshArchive()
            return
        }
        dashboardViewModel.loadItemsWithRooms(
            session.getCurrentHouseId(),
            session.getSectionName("CAMERAS"),
        )
    }

    /**
     * Loading shows the loader only when the list is empty or emptyStateShown is already true. For
     * example, the first loading state with five cached cameras keeps them on screen. A non-empty
     * list shows the pager, but items are stored only when the state is a success. An empty result
     * shows the service stub.
     */
    private fun handleCamerasWithRooms(state: StateData<out List<Any>>) {
        val cams = state.get().orEmpty()
        when {
            state.isLoading -> {
                if (emptyStateShown || cams.isEmpty()) {
                    showLoading()
                }
            }

            cams.isNotEmpty() -> {
                showCameras()
                if (state.isSuccess) {
                    cameraListHolder.setItems(cams)
                }
            }

            else -> {
                if (state.isSuccess) {
                    cameraListHolder.setItems(cams)
                }
                showServiceStub()
            }
        }
    }

    /**
     * Same decision table as handleCamerasWithRooms, applied to DashboardViewModel items. An empty
     * list that is not loading, and not a success either, shows the stub without replacing the
     * stored items.
     */
    private fun handleSectionItemsWithRooms(state: StateData<out List<Any>>) {
        val items = state.get().orEmpty()
        when {
            state.isLoading -> {
                if (emptyStateShown || items.isEmpty()) {
                    showLoading()
                }
            }

            items.isNotEmpty() -> {
                showCameras()
                if (state.isSuccess) {
                    cameraListHolder.setItems(items)
                }
            }

            else -> {
                if (state.isSuccess) {
                    cameraListHolder.setItems(items)
                }
                showServiceStub()
            }
        }
    }

    /**
     * The dashboard's answer as the tab lists it: ResultObserver case 3 publishes the rooms (the
     * house-wide one first) paired with the cameras sections. The pager gets a page per room, and
     * the lists get the rooms and the sections' cameras in one list, empty when no camera is left.
     * The home tab's light items, loaded into the same holder, are not this tab's answer (null).
     */
    private fun sectionItemsState(resource: Resource<*>?): StateData<List<Any>>? {
        if (resource?.isSuccess() != true) return resource.toStateData()
        val pair = resource.data as? Pair<*, *> ?: return null
        val rooms = (pair.first as List<*>).filterIsInstance<Room>()
        pagerAdapter?.let { adapter ->
            adapter.rooms.clear()
            adapter.rooms.addAll(rooms)
            adapter.notifyDataSetChanged()
        }
        val cameras = (pair.second as List<*>).flatMap { (it as SectionItem).innerItems }
            .map { CameraMappingUtils.itemToCameraMapper.map(it) }
        return StateData.Success(if (cameras.isEmpty()) emptyList() else rooms + cameras)
    }

    /**
     * Any non-null banner value leads to the tariff button; null values are ignored, and the
     * button is never hidden here.
     */
    private fun handleBannersData(stateData: StateData<*>) {
        if (stateData.get() != null) {
            showTariffButton()
        }
    }

    /**
     * A null roomId selects the first tab. An id not found among the session rooms gives -1, and
     * the method returns without moving. For example, roomId matching the third room moves the
     * pager to 2 without animation, then scrolls the tab strip once before the next draw, after
     * the tabs are laid out.
     */
    fun scrollToRoom() {
        val currentRoomId = roomId
        val position = if (currentRoomId != null) {
            session.getRooms().indexOfFirst { it.getId() == currentRoomId }
        } else 0
        if (position < 0) return
        binding.headerView.setCurrentItem(position, false)
        val tabLayout = binding.tabView
        OneShotPreDrawListener.add(tabLayout, TabScrollAction(tabLayout, this, position, 2))
    }

    /**
     * The flag is raised only for the duration of the programmatic change and dropped right after
     * it.
     */
    fun setPrivateMode(isPrivate: Boolean) {
        switchUpdating = true
        AppHelper.setTrailingSwitchChecked(binding.privateModeSwitch, isPrivate)
        switchUpdating = false
    }

    /**
     * Shows the button only outside local mode, where demoStatus equals AbsentValue. In local mode
     * demoStatus is Unavailable(HouseStateLocal), so the button keeps its current visibility.
     */
    fun showTariffButton() {
        val isDemoMode = app.network2.SslSocketFactoryProvider.isOfflineMode()
        val demoStatus = if (isDemoMode) Unavailable(HouseStateLocal) else AbsentValue
        if (demoStatus == AbsentValue) {
            binding.tariffButton.setVisibility(View.VISIBLE)
            binding.tariffButton.showProStyle()
            binding.tariffButton.setOnClickListener(CamerasMainClickListener(this, 1))
        }
    }

    /**
     * With events pending, the dotted bell is shown with its own colours, because tinting is
     * turned off. With no events, the plain bell is tinted.
     */
    fun setBellIndicator(visible: Boolean) {
        (binding.inputView).setIconResource(if (visible) R.drawable.ic_communication_bell_dot_new else R.drawable.ic_communication_bell_new)
        (binding.inputView).setIconTintEnabled(!visible)
    }

    /**
     * The snackbar is anchored to the bottom navigation view, so it appears above the tab bar and
     * not behind it.
     */
    fun showChangesSaved() {
        val bottomNavigation = requireActivity().findViewById<View>(R.id.bottomNavigationView)
        val content = requireActivity().findViewById<View>(android.R.id.content)
        val message = getString(R.string.changes_saved)
        SnackbarFactory.make(
            content,
            message,
            -1,
            ResourcesCompat.getDrawable(resources, R.drawable.ic_symbol_circle_check, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 0),
            Edge.BOTTOM,
            bottomNavigation,
            true,
        ).show()
    }

    /**
     * The events button is always shown. The action button and private switch are shown only in
     * dashboard mode, since only that mode subscribes to the section switch.
     */
    fun showCameras() {
        emptyStateShown = true
        (binding.pagerView).setVisibility(View.INVISIBLE)
        (binding.subtitleView).setVisibility(View.VISIBLE)
        (binding.listView).setVisibility(View.INVISIBLE)
        (binding.container).setVisibility(View.GONE)
        (binding.inputView).setVisibility(View.VISIBLE)
        if (!AppSettings.useCamerasViewModel()) {
            (binding.actionButton).setVisibility(View.VISIBLE)
            (binding.privateModeSwitch).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Leaves emptyStateShown and the action and switch views as they are; only the content area
     * switches to the loader.
     */
    fun showLoading() {
        binding.subtitleView.setVisibility(View.GONE)
        binding.listView.setVisibility(View.INVISIBLE)
        binding.container.setVisibility(View.GONE)
        binding.pagerView.setVisibility(View.VISIBLE)
    }

    /**
     * Used when a load finished with no cameras; the stub button reuses the pager left button's
     * supplier type, built with index 4.
     */
    fun showServiceStub() {
        emptyStateShown = true
        (binding.pagerView).setVisibility(View.INVISIBLE)
        (binding.privateModeSwitch).setVisibility(View.GONE)
        (binding.subtitleView).setVisibility(View.GONE)
        (binding.actionButton).setVisibility(View.GONE)
        (binding.container).setVisibility(View.GONE)
        (binding.listView).setVisibility(View.VISIBLE)
        binding.listView.setDescriptionRes(R.string.cameras_stub_summary_service)
        binding.listView.setOnLeftButtonClick(CamerasMainSupplier(this, 4))
    }

    /**
     * Used when the house has no cameras section.
     */
    fun showAddStub() {
        emptyStateShown = true
        (binding.pagerView).setVisibility(View.INVISIBLE)
        (binding.privateModeSwitch).setVisibility(View.GONE)
        (binding.subtitleView).setVisibility(View.GONE)
        // Кнопка событий скрыта, если секции камер нет
        (binding.inputView).setVisibility(
            if (session.getSectionName("CAMERAS").isEmpty())
                View.GONE
            else
                View.VISIBLE
        )
        (binding.actionButton).setVisibility(View.GONE)
        (binding.container).setVisibility(View.GONE)
        (binding.listView).setVisibility(View.VISIBLE)
        // The stub button is given the supplier built with index 3.
        binding.listView.setDescriptionRes(R.string.service_stub_summary_add2)
        binding.listView.setOnLeftButtonClick(CamerasMainSupplier(this, 3))
    }

    /**
     * Delegates to cameraListHolder, so child fragments read the same source the state handlers
     * last set.
     */
    override fun getCamerasSource(): BackendKind? {
        return cameraListHolder.getCamerasSource()
    }

    /**
     * Exposes the holder's live list so child lists observe the same items the state handlers
     * push.
     */
    override fun getStateLiveData(): LiveData<*>? {
        return cameraListHolder.listLiveData
    }

    /**
     * Подписка источников на обновление списка камер
     */
    override fun observeCameras(
        owner: LifecycleOwner,
        observer: CamerasListObserver,
    ) {
        // The observer is tied to the owner's lifecycle through cameraListHolder.
        cameraListHolder.observeCameras(owner, observer)
    }

    /**
     * The preview is applied to every observer's adapter, and to the stored camera only when its
     * house id matches the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraPreviewUpdate(message: CameraPreviewUpdateMessage) {
        Logger.instance.info("onCameraPreviewUpdate %s %s", message.cameraId, message.previewUrl)
        val cameraId = message.cameraId
        val houseId = message.houseId
        val previewUrl = message.previewUrl
        // Iterates over a copy, so observers added or removed during the updates do not disturb
        // the loop.
        for (observer in cameraListHolder.observers.toList()) {
            observer.target.camerasAdapter.updatePreview(cameraId, houseId, previewUrl)
        }
        val camera = cameraListHolder.findCamera(cameraId)
        if (camera != null && camera.getHouseId() == houseId) {
            camera.setPreviewUrl(previewUrl)
        }
    }

    /**
     * First phase of the list invalidation. The sticky event is removed at once so it is not
     * delivered again later. The reload is only scheduled, and onResume performs it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCamerasListInvalidated(message: DeviceLabels) {
        EventBus.getDefault().removeStickyEvent(message)
        val appContext = ApplicationSmartHome.instance
        val sharedPreferences = appContext.getSharedPreferences("auth", 0)
        // инициализация хранилищ настроек
        appContext.getSharedPreferences("firebase", 0)
        appContext.getSharedPreferences("huawei", 0)
        appContext.getSharedPreferences("showcase", 0)
        appContext.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        // A missing or empty stored house id becomes the empty string before the comparison.
        val storedHouseId = sharedPreferences.getString("house_id", "")
        val currentHouseId = if (!TextUtils.isEmpty(storedHouseId)) storedHouseId else ""
        val login = SslSocketFactoryProvider.deviceSettings.getAccountName()
        val address = SslSocketFactoryProvider.deviceSettings.getActiveServerUrl()
        // The message must match the stored house id, the current login and the backend address in
        // its name, description and iconUrl. Any mismatch drops the event.
        if (!Objects.equals(message.name, currentHouseId) ||
            !Objects.equals(message.description, login) ||
            !Objects.equals(message.iconUrl, address)
        ) {
            Logger.instance.warn("skip cameras reload from another house or backend")
            return
        }
        Logger.instance.debug("schedule cameras reload after cameras list change")
        reloadScheduled = true
    }

    /**
     * Reloads only when the change concerns the current cameras section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDashboardChangeMessage(dashboardChangeMessage: DashboardChangeMessage) {
        if (AppSettings.useCamerasViewModel()) return
        if (dashboardChangeMessage
                .getSectionId() == session.getSectionName("CAMERAS")
        ) {
            dashboardViewModel.loadItemsWithRooms(
                session.getCurrentHouseId(),
                session.getSectionName("CAMERAS"),
            )
        }
    }

    /**
     * In view model mode, the archive refreshes only when the node holds a camera of the given
     * house. In dashboard mode, an empty room list skips the check. Otherwise a room match reloads
     * the items and passes the status on to the devices view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusMessage(deviceStatusMessage: DeviceStatusMessage) {
        if (AppSettings.useCamerasViewModel()) {
            val isCamera = camerasViewModel.hasCameraInNode(
                deviceStatusMessage.nodeId,
                deviceStatusMessage.houseId,
            )
            if (isCamera) {
                camerasViewModel.refreshArchive()
            }
        } else {
            val rooms = dashboardViewModel.rooms
            if (rooms.isNotEmpty()) {
                val anyMatch = rooms
                    .stream()
                    .anyMatch(ItemMatcher(11, deviceStatusMessage))
                if (anyMatch) {
                    dashboardViewModel.loadItemsWithRooms(
                        session.getCurrentHouseId(),
                        session.getSectionName("CAMERAS"),
                    )
                    val homeDevicesViewModel = devicesHolder.value as HomeDevicesViewModel
                    homeDevicesViewModel.onDeviceStatusChanged(deviceStatusMessage)
                }
            }
        }
    }

    /**
     * Applies only to the current house and cameras section. A counter of 0 adds one to the local
     * count, so with eventCounter at 2 it becomes 3. A non-zero counter, such as 5, replaces the
     * count outright. The bell then shows the dot whenever the result is above zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCounter(eventCounterMessage: EventCounterMessage) {
        if (eventCounterMessage.houseId == session.getCurrentHouseId() &&
            eventCounterMessage.getSectionId() == session.getSectionName("CAMERAS")
        ) {
            Logger.instance.info("onEventCounter %s", eventCounterMessage.counter)
            eventCounter = if (eventCounterMessage.counter == 0) {
                eventCounter + 1
            } else {
                eventCounterMessage.counter
            }
            setBellIndicator(eventCounter > 0)
        }
    }

    /**
     * Applies only to the current house and cameras section. In local mode, a message from the
     * local socket only resubscribes to camera states. Otherwise, a message from a non-local
     * source sets the switch to the opposite of its new position, so a new position of true turns
     * the private mode switch off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeneralSwitchMessage(generalSwitchMessage: GeneralSwitchMessage) {
        if (generalSwitchMessage.houseId == session.getCurrentHouseId() &&
            generalSwitchMessage.getSectionId() == session.getSectionName("CAMERAS")
        ) {
            if (app.network2.SslSocketFactoryProvider.isOfflineMode()) {
                if (generalSwitchMessage.source === SocketSource.LOCAL) {
                    subscribeCameraStates()
                }
            } else if (generalSwitchMessage.source !== SocketSource.LOCAL) {
                setPrivateMode(!generalSwitchMessage.isNewPosition)
            }
        }
    }

    /**
     * Cameras not found in the holder are skipped without error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSdCardStatusChange(message: SdStatusChangeMessage) {
        Logger.instance.info("onSdCardStatusChange %s", message.getSdStatus())
        val cameraId = message.cameraId
        val status = message.getSdStatus()
        cameraListHolder.findCamera(cameraId)?.setSdStatus(status)
    }

    /**
     * Passes clicks from child lists on to cameraListHolder.
     */
    override fun onCameraClick(camera: CameraSummary) {
        cameraListHolder.onCameraClick(camera)
    }
}
