/*
 * Shows the devices and cameras of one location in a staggered grid, with device-group cards
 * placed first on the overview page, plus a camera panel and a marketplace section. Data comes
 * from activity-scoped view models through LiveData observed in onViewCreated. A device list that
 * arrives before the USB resource has loaded is parked in tempDevices, and the USB observer later
 * merges it with the camera list into the adapter. While the fragment is started, EventBus
 * messages push preview, firmware-upgrade and SD-card changes into the panel, the camera registry
 * and the adapter. A layout listener on the activity's app bar keeps the scroll view's bottom
 * padding equal to the bar's height, and onDestroyView removes it.
 */
package app.dashboard

import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.ui.ViewLayoutListener
import fragments.BaseFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import androidx.recyclerview.widget.ConcatAdapter
import dispatch.AppUtils.Companion.mapCameras as toPanelItems
import app.device.CameraRegistry
import app.resource.Resource
import app.camera4.CameraHub
import app.camera.util2.CameraHelpers
import com.google.android.material.appbar.AppBarLayout
import app.home2.HomeViewModel
import app.home2.ViewModelFactory as SingletonViewModelFactory
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.list.CameraPanelView
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.CameraPreviewUpdateMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceGroupMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeProgressMessage
import org.cyberix.android.iotapi.net.messages.DeviceUpgradeStatusMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.targetcache.AppHelpers.Companion.toRoomEntries
import stories.StoriesViewModel

/**
 * Setup is split by lifecycle: view models are bound in onCreate, views and adapters in
 * onCreateView, and observers and the app-bar listener in onViewCreated.
 */
class HomeDevicesFragment : BaseFragment() {
    internal lateinit var devicesViewModel: HomeDevicesViewModel
    internal lateinit var camerasViewModel: CamerasViewModel
    internal lateinit var deviceGroupsViewModel: HouseGroupsViewModel
    internal lateinit var homeViewModel: HomeViewModel
    private lateinit var storiesViewModel: StoriesViewModel

    internal lateinit var devicesAdapter: DevicesAdapter
    /**
     * This is null inside a single room. Its nullness decides both the adapter placed on the
     * recycler and whether group state is observed.
     */
    private var groupsAdapter: DeviceGroupAdapter? = null

    private lateinit var devicesRecycler: RecyclerView
    internal lateinit var cameraPanelView: CameraPanelView
    internal lateinit var noFavoriteDevices: View
    private lateinit var noRoomDevices: View
    internal lateinit var marketSection: View
    /**
     * Comes from the "originGroupId" argument. An empty value means the overview page, and
     * "FAVORITE_GROUP_POSITION" also suppresses the empty-room message.
     */
    internal lateinit var currentLocationId: String

    @JvmField var devicesScroll: NestedScrollView? = null

    internal var isViewResumed: Boolean = false

    private lateinit var devicesLayoutManager: StaggeredGridLayoutManager

    /**
     * Holds devices that arrived while the USB resource was not yet successful. The USB observer
     * flushes them into updateDevices and then replaces the list with an empty one.
     */
    internal var tempDevices: ArrayList<Device> = ArrayList()
    internal var tempGroups: ArrayList<Any> = ArrayList()
    /**
     * The whole registry is replaced on each camera list, then patched by preview and SD-card
     * messages.
     */
    private val cameraStates = CameraRegistry()

    /**
     * Set to true on the first recycler layout after updateDevices.
     */
    internal var wasInitialized: Boolean = false
    internal var pendingRefresh: Boolean = false

    internal val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { _ -> }

    @JvmField var appBarLayout: AppBarLayout? = null
    /**
     * Kept so onDestroyView can detach it, because the app bar belongs to the activity and
     * outlives this fragment's view.
     */
    private var appBarLayoutListener: View.OnLayoutChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Devices and home view models are shared instances handed to the activity's store
        val devicesFactory = SingletonViewModelFactory(HomeDevicesViewModel.getInstance())
        val homeFactory = SingletonViewModelFactory(HomeViewModel.getInstance())
        devicesViewModel = ViewModelProvider(requireActivity(), devicesFactory)[HomeDevicesViewModel::class.java]
        homeViewModel = ViewModelProvider(requireActivity(), homeFactory)[HomeViewModel::class.java]
        // These three use the default factory, but they are still scoped to the activity, so
        // sibling fragments share the same instances.
        camerasViewModel = ViewModelProvider(requireActivity())[CamerasViewModel::class.java]
        deviceGroupsViewModel = ViewModelProvider(requireActivity())[HouseGroupsViewModel::class.java]
        storiesViewModel = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.layout_viewpager_devices, container, false)
        devicesRecycler = rootView.findViewById(R.id.devicesRecycler)
        cameraPanelView = rootView.findViewById(R.id.cameraPanel)
        cameraPanelView.setHost(CameraHub { requireContext() })

        noFavoriteDevices = rootView.findViewById(R.id.noFavoriteDevices)
        noRoomDevices = rootView.findViewById(R.id.noRoomDevices)
        marketSection = rootView.findViewById(R.id.marketSection)

        devicesScroll = rootView.findViewById(R.id.devicesScroll)

        (devicesRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        devicesLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        devicesRecycler.layoutManager = devicesLayoutManager

        // The default covers both a missing key and a null value, so the result is never null.
        currentLocationId = requireArguments().getString("originGroupId", "")!!

        // The lambda reads devicesAdapter only when it is invoked, and by then the next line has
        // assigned it.
        val deviceAdapter = DeviceCardListener(devicesViewModel, DeviceActionHandler(this, 0)) { device: Device ->
            devicesAdapter.updateDevice(device)
        }
        devicesAdapter = DevicesAdapter(deviceAdapter)
        // Groups are shown only on the overview page, not inside a single room
        groupsAdapter = if (currentLocationId.isEmpty()) {
            DeviceGroupAdapter(
                { card -> deviceGroupsViewModel.onItemClicked(card) },
                DeviceActionHandler(this, 1))
        } else {
            null
        }

        // On the overview page, ConcatAdapter combines the group adapter and the device
        // adapter into one recycler adapter.
        val adapter: RecyclerView.Adapter<*> = if (groupsAdapter != null) {
            ConcatAdapter(groupsAdapter!!, devicesAdapter)
        } else {
            devicesAdapter
        }

        devicesRecycler.adapter = adapter
        // The voice assistant flag is read once, when the view is created, and is not observed
        // afterwards.
        devicesAdapter.voiceAssistantAvailable = homeViewModel.isVoiceAssistantReady()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener must be removed explicitly, or the activity's app bar would keep calling
        // into this destroyed view.
        if (appBarLayout != null && appBarLayoutListener != null) {
            appBarLayout!!.removeOnLayoutChangeListener(appBarLayoutListener)
        }
        // Clearing these makes any still-posted syncScrollWithAppBar runnable return early.
        devicesScroll = null
        appBarLayout = null
        appBarLayoutListener = null
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so the @Subscribe handlers run only
        // while the fragment is started.
        EventBus.getDefault().register(this)
        // Group messages sent while another screen covered the home (a group created there) were
        // missed: the overview page loads its groups again.
        if (groupsAdapter != null) deviceGroupsViewModel.loadGroups(homeViewModel.getCurrentHouseId())
    }

    /**
     * A page kept on the window beside the shown one is taken off it by the very layout its list
     * asks for when its devices change (a device moved in by another client): the window then drops
     * the list's pending layout, and the pager does not measure the page again when it comes back.
     * The shown page lays its list out anew.
     */
    override fun onResume() {
        super.onResume()
        devicesRecycler.requestLayout()
    }

    override fun onStop() {
        super.onStop()
        isViewResumed = false
        EventBus.getDefault().unregister(this)

        // The check avoids touching the lateinit adapter when no view was ever created.
        if (::devicesAdapter.isInitialized) {
            devicesAdapter.stopUpdates()
        }
    }

    /**
     * Pushes the merged device and camera data into the adapter. Invalidating span assignments
     * makes the staggered grid recompute item positions after the content changes.
     */
    internal fun updateDevices(devices: List<Device>, cameras: List<CameraCommon>) {
        devicesAdapter.setDevices(devices, cameras)

        devicesLayoutManager.invalidateSpanAssignments()
        devicesRecycler.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                wasInitialized = true
                v.removeOnLayoutChangeListener(this)
            }
        })
    }

    /** The devices of this page: all on the overview, the favourites, or the devices its room holds. */
    internal fun pageDevices(devices: List<Device>): List<Device> = when (currentLocationId) {
        "" -> devices
        "FAVORITE_GROUP_POSITION" -> devices.filter { it.isFavorite && !it.isCamera() }
        else -> devices.filter { it.getDeviceLocation().contains(currentLocationId) && !it.isCamera() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The first page to lay out asks the home tab to load the house's content.
        view.addOnLayoutChangeListener(ViewLayoutListener(5, this))
        // Devices are applied only once the USB resource has succeeded, since the camera list
        // depends on it. For example, if devices arrive while USB is still loading, they wait in
        // tempDevices until the USB observer succeeds, which then calls updateDevices(tempDevices,
        // cameras).
        devicesViewModel.devicesLiveData.observe(viewLifecycleOwner) { resource ->
            if (resource != null && (resource as Resource<*>).isSuccess()) {
                val usbResource = camerasViewModel.usbLiveData.value
                if (usbResource != null && usbResource.isSuccess()) {
                    updateDevices(pageDevices(devicesViewModel.devices), camerasViewModel.cameras)
                } else {
                    tempDevices = ArrayList(pageDevices(devicesViewModel.devices))
                }
            }
            // This runs on every emission, including failures. The method itself returns unless
            // both the device and camera resources succeeded.
            updateNoRoomDevicesVisibility()
        }

        devicesViewModel.deviceUpdates.observe(viewLifecycleOwner) { device ->
            if (device != null) {
                (device.data as Device?)?.let { devicesAdapter.updateDevice(it) }
            }
        }

        // Group state is observed only on the overview page, because only there does a groups
        // adapter exist.
        if (groupsAdapter != null) {
            deviceGroupsViewModel.getState().observe(viewLifecycleOwner) {
                updateUngroupedDevices()
            }
        }

        devicesViewModel.routerUpdateLiveData.observe(viewLifecycleOwner) {
            devicesAdapter.notifyDataSetChanged()
        }

        // Refresh is requested before observing. Both router and status changes trigger a full
        // rebind of the device list.
        devicesViewModel.statusState.refresh()
        devicesViewModel.statusState.observe(viewLifecycleOwner) {
            devicesAdapter.notifyDataSetChanged()
        }

        val usbLiveDataResource = camerasViewModel.usbLiveData.value
        // The USB data is loaded only when no successful value is cached, so returning to this
        // screen reuses the earlier result.
        if (usbLiveDataResource == null || !usbLiveDataResource.isSuccess()) {
            // The view model's loader publishes the result (or the error) to usbLiveData.
            camerasViewModel.loadUsbCameras(null)
        }
        // On success, the camera panel is refreshed first, then any parked devices are merged with
        // the now-known cameras.
        camerasViewModel.usbLiveData.observe(viewLifecycleOwner) { resource ->
            if (resource != null && resource.isSuccess()) {
                updateCameraList(camerasViewModel.cameras)
                if (tempDevices.isNotEmpty()) {
                    updateDevices(tempDevices, camerasViewModel.cameras)
                    tempDevices = ArrayList()
                }
            }
            updateNoRoomDevicesVisibility()
        }

        camerasViewModel.camerasLiveData.observe(viewLifecycleOwner) {
            updateNoRoomDevicesVisibility()
        }

        // Hiding the panel goes through the same animated visibility helper as the other sections.
        cameraPanelView.setOnHideClickCallback {
            setViewVisibilityAnimated(cameraPanelView, View.GONE)
        }

        (marketSection.findViewById<View>(R.id.market_title) as TextView).setText(R.string.marketplace_section_title)
        // The section is shown for any non-null value, even an empty story list, and hidden only
        // for null.
        storiesViewModel.marketButtonsStories.observe(viewLifecycleOwner) { stories ->
            setViewVisibilityAnimated(marketSection, if (stories == null) View.GONE else View.VISIBLE)
        }

        // If the activity has no app bar, no listener is added and the bottom padding is never
        // synced.
        appBarLayout = requireActivity().findViewById<AppBarLayout>(R.id.appbar)
        if (appBarLayout != null) {
            appBarLayoutListener = View.OnLayoutChangeListener { changedView: View?,
                                                                 left: Int,
                                                                 top: Int,
                                                                 right: Int,
                                                                 bottom: Int,
                                                                 oldLeft: Int,
                                                                 oldTop: Int,
                                                                 oldRight: Int,
                                                                 oldBottom: Int ->

                if (bottom - top != oldBottom - oldTop) {
                    // Posting defers the padding change until after the current layout pass. The
                    // safe call skips it once the view is destroyed.
                    devicesScroll?.post { syncScrollWithAppBar() }
                }
            }
            appBarLayout!!.addOnLayoutChangeListener(appBarLayoutListener)

            // An initial sync is needed because the listener fires only on later layout changes.
            devicesScroll!!.post { syncScrollWithAppBar() }
        }
    }

    /**
     * Sets the scroll view's bottom padding to the app bar's current height and keeps the other
     * three paddings unchanged. It returns without effect once either view reference is cleared.
     */
    private fun syncScrollWithAppBar() {
        val scroll = devicesScroll ?: return
        val appBar = appBarLayout ?: return
        scroll.setPadding(scroll.paddingLeft, scroll.paddingTop, scroll.paddingRight, appBar.height)
    }

    /**
     * The empty-room message applies only to a concrete room. It is evaluated only after both the
     * device and camera resources have succeeded.
     */
    internal fun updateNoRoomDevicesVisibility() {
        if (currentLocationId.isEmpty() || currentLocationId == "FAVORITE_GROUP_POSITION") {
            return
        } else {
            if (devicesViewModel.devicesLiveData.value == null || !devicesViewModel.devicesLiveData.value!!.isSuccess()
                || camerasViewModel.camerasLiveData.value == null || !camerasViewModel.camerasLiveData.value!!.isSuccess()
            ) {
                return
            }
        }

        // Video-capable devices are excluded here because cameras are counted separately, through
        // the camera list and its deviceLocation.
        val deviceLocationRooms =
            devicesViewModel
                .devices
                .filter { location -> location.deviceLocation.contains(currentLocationId) }
                .filterNot { device -> device.isVideoCapable() }
        val devicesLocationRooms = deviceLocationRooms.isNotEmpty()

        val cameraLocationRooms = camerasViewModel.cameras
                .filter { location -> location.deviceLocation == currentLocationId }
        val camerasLocationRooms = cameraLocationRooms.isNotEmpty()

        // For example, a room holding only one camera gives no devices but one camera, so show is
        // true and the empty-room message is hidden.
        val show = devicesLocationRooms || camerasLocationRooms
        setViewVisibilityAnimated(noRoomDevices, if (show) View.GONE else View.VISIBLE)
    }

    /**
     * The same preview is written to both the panel and the registry, so the two stay consistent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraPreviewUpdate(cameraPreviewUpdateMessage: CameraPreviewUpdateMessage) {
        Logger.shared.info(
            "onCameraPreviewUpdate %s %s",
            cameraPreviewUpdateMessage.cameraId,
            cameraPreviewUpdateMessage.previewUrl
        )

        cameraPanelView.updateCamera(
            cameraPreviewUpdateMessage.cameraId,
            cameraPreviewUpdateMessage.houseId,
            cameraPreviewUpdateMessage.previewUrl
        )
        cameraStates.updateProperty(
            cameraPreviewUpdateMessage.cameraId,
            cameraPreviewUpdateMessage.houseId,
            cameraPreviewUpdateMessage.previewUrl
        )
    }

    /**
     * A group of the house was created, switched, moved or removed: the overview page reloads its
     * groups, and its devices too when the groups' make-up changed (as the group card screen does).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceGroupMessage(message: DeviceGroupMessage) {
        if (groupsAdapter != null && deviceGroupsViewModel.handleGroupMessage(message)) {
            devicesViewModel.loadDevicesCamerasRooms()
        }
    }

    /** A device's property changed (a card's power button, a script): its card shows the new value. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPropChangeMessage(message: PropChangeMessage) {
        devicesViewModel.onPropertyChanged(message)
    }

    /** A device of the house changed (moved to another room by another client, renamed): each page lists it where it now is. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChangeMessage(message: DeviceChangeMessage) {
        if (message.houseId == homeViewModel.getCurrentHouseId()) {
            devicesViewModel.onDeviceChanged(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeProgressMessage(message: DeviceUpgradeProgressMessage) {
        Logger.shared.debug(
            "onDeviceUpgradeProgressMessage deviceId %s progress %s",
            message.deviceId,
            message.progress
        )
        // Progress is stored in the view model first, and then the adapter rebinds that device
        // from the view model's updated copy.
        devicesViewModel.setDeviceTemperature(message.deviceId, message.progress)
        devicesAdapter.updateDevice(devicesViewModel.getDeviceById(message.deviceId, false))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpgradeStatusMessage(message: DeviceUpgradeStatusMessage) {
        Logger.shared.debug(
            "onDeviceUpgradeStatusMessage deviceId %s status %s",
            message.deviceId,
            message.status
        )

        // A status message clears the stored progress by setting it to null, which ends the
        // progress display for that device.
        devicesViewModel.setDeviceTemperature(message.deviceId, null)
        devicesAdapter.updateDevice(devicesViewModel.getDeviceById(message.deviceId, false))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSdCardStatusChange(sdStatus: SdStatusChangeMessage) {
        Logger.shared.info("onSdCardStatusChange %s", sdStatus.sdStatus)

        // The registry is updated before the panel refreshes that single camera, so the refresh
        // can use the new status.
        cameraStates.setSdStatus(sdStatus.cameraId, sdStatus.sdStatus)
        cameraPanelView.onCameraChanged(sdStatus.cameraId)
    }

    /**
     * Replaces the registry contents and rebuilds the panel from the cameras, the rooms and the
     * current connection state.
     */
    internal fun updateCameraList(cameras: List<CameraCommon>) {
        cameraStates.replaceAll(cameras)
        cameraPanelView.setCameras(
            toPanelItems(cameras),
            toRoomEntries(HomeViewModel.getInstance().getRooms()),
            CameraHelpers.isNotConnected())
    }

    /**
     * Does nothing outside the overview page or before any group state exists. Otherwise it
     * recomputes the devices that belong to no group.
     */
    internal fun updateUngroupedDevices() {
        val currentGroupsAdapter = groupsAdapter ?: return
        val cachedGroups = deviceGroupsViewModel.state.value ?: return

        val cachedGroupsIds = HashSet<String>()

        // Card ids of all current groups, used to filter out devices that are already grouped.
        for (item in cachedGroups) {
            cachedGroupsIds.add(item.cardId)
        }

        // Devices that are neither cameras nor members of any group
        val devices = devicesViewModel
            .devices
            .filterNot { device: Device -> device.isVideoCapable() }
            .filterNot { device: Device -> isInGroupSet(device, cachedGroupsIds) }

        // The completion runnable runs after the differ commits the group list, so the device list
        // is updated only after the group cards are in place.
        currentGroupsAdapter.submitList(
            cachedGroups,
            Runnable {
                updateDevices(devices, camerasViewModel.cameras)
            })
    }

    /**
     * Setting the same visibility again is a no-op. A transition is started only for views that
     * have been laid out, and its scene root is always the camera panel's parent, whichever view
     * is changing.
     */
    internal fun setViewVisibilityAnimated(view: View, visibility: Int) {
        if (view.visibility == visibility) {
            return
        }

        if (view.isLaidOut) {
            TransitionManager.beginDelayedTransition(
                cameraPanelView.parent as ViewGroup,
                CameraPanelView.createTransition())
        }

        view.visibility = visibility
    }
}
