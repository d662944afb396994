/*
 * Routes one observed value to one screen's handler: each instance is bound to a receiver object,
 * and `invoke` uses `caseIndex` to pick the branch that casts that receiver and the payload `p1`
 * to the types the branch expects. Most branches take a `Resource`, switch on its status, and
 * update the receiver's views and flags (`loaded`, `dataLoaded`, `pendingStatusCheck`,
 * `roomCreationStarted`, and so on), so several emissions to the same receiver share that state.
 * If the receiver or payload is not the type the case expects, the cast throws. Every branch
 * returns `Unit` except case 18, which returns a camera; case 19 creates such a dispatcher and
 * stores it as a resolver.
 */
package app.device.ui

import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.camera.util2.AppUiUtils
import app.camera.util2.showDeviceDetails
import app.camera.util2.ListItemUtils
import app.ui.widgets.TwoButtonDialog
import binding.HeaderBinding
import com.google.android.material.tabs.TabLayoutMediator
import common.ListMappers
import config.AppConfig
import dashboard.SuitableConsumer
import app.resource.Resource
import app.resource.ResourceStatus
import devicestate.DeviceStateSnapshot
import groups.GroupState
import kotlin.jvm.internal.FunctionReferenceImpl
import layout.ListBinding
import lightsettings.LightSettingsFragment
import listeners.TariffClickListener
import mappers.UiMappers
import org.cyberix.android.app.smart_home.ui.activity.RouterWebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertDialogUtils
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceFieldEditingFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceToggleAction
import org.cyberix.android.app.smart_home.ui.activity.devices.DevicesFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.HistoryRangePreset
import org.cyberix.android.app.smart_home.ui.activity.devices.NotifyStateAction
import org.cyberix.android.app.smart_home.ui.activity.devices.PropertyHistoryActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.ReminderFormFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.SectionsLoadedCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.DeviceAddingHook
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.PagerCommitCallback
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.ScriptsMainFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.SuitableDashboardCallback
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSearchBar
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.CameraMappingUtils
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.AvailableDeviceClasses
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceClass
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.tariff.BannersResponse
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IDashboards
import rooms.RoomCamerasData
import sections.SectionItemUtils
import timber.log.Timber
import java.util.Locale

/** Bound observer callback; [caseIndex] selects which receiver handler runs. */
class ObserverDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val caseIndex: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    /**
     * Expects a `Resource` whose data is a Kotlin `Pair` of (tab list, section list). On success
     * it refills the pager, republishes the room data, rebuilds the camera map from every
     * section's inner items, and then either shows the cameras or, when no inner items exist,
     * requests a suitable dashboard. On error it hides the shimmer and may show the error state.
     */
    private fun handleSectionItemsWithRooms(p1: Any?) {
        // The payload may be null. A null resource matches neither the success branch nor the
        // error branch, so nothing happens.
        val resource = p1 as Resource<*>?
        val fragment = receiver as CamerasMainFragment
        // Success also needs non-null data. A success with null data is not an error either, so it
        // is ignored.
        if (resource != null && resource.isSuccess() && resource.data != null) {
            // The `!!` requires the fragment to have created its pager adapter before this
            // observer fires, or it throws.
            val pagerAdapter = fragment.camerasPagerAdapter!!
            val data = resource.data as Pair<*, *>?
            val tabs = if (data != null) data.first as List<*>? else null
            // This is the commit callback passed to the differ. Case 19 builds the same callback
            // type with index 1 instead of 0.
            val callback = PagerCommitCallback(fragment, 0)
            val items = pagerAdapter.items
            // The adapter's own `items` list is cleared and refilled in place. The differ gets a
            // separate `ArrayList` copy, so a later `clear()` on `items` cannot change the list
            // the differ is comparing.
            items.clear()
            items.addAll(tabs!!)
            pagerAdapter.differ.submitList(ArrayList(tabs), callback)
            val session = fragment.houseSession()
            // Stores the same tab list on the house session so other code reading the session sees
            // the current tabs.
            session.tabItems = (resource.data as Pair<*, *>?)?.first as List<*>?
            val latest = fragment.devicesViewModel.cameraRoomsData.getLatest() as Resource<*>?
            if (latest != null) {
                val roomsData = fragment.devicesViewModel.cameraRoomsData
                // This stream holds an `android.util.Pair`, not the Kotlin `Pair` used for
                // `resource.data`. Its first element keeps the previously published rooms.
                val previous = latest.data as android.util.Pair<*, *>?
                val previousRooms = (previous?.first as List<*>?) ?: ArrayList<Any?>()
                // Only the second element is replaced, with the current tabs. For example, rooms
                // [R1, R2] with new tabs [T1] are published as (R1, R2; T1).
                val currentTabs = (resource.data as Pair<*, *>?)?.first as List<*>?
                roomsData.publish(android.util.Pair(previousRooms, currentTabs))
            }
            // The adapter is attached only the first time. Later emissions reuse it and feed it
            // through the differ instead of resetting the pager.
            if ((fragment.binding.centerView as ViewPager2).adapter == null) {
                (fragment.binding.centerView as ViewPager2).adapter = fragment.camerasPagerAdapter
            }
            // The tabs are updated after the adapter is attached and the items are submitted, so
            // they reflect the new list.
            fragment.updateTabs()
            // The second element of the pair holds the sections. A null or empty list skips the
            // camera rebuild entirely.
            val sections = (resource.data as Pair<*, *>?)?.second as List<*>?
            if (sections != null && !sections.isEmpty()) {
                val innerItems = ArrayList<Any?>()
                for (section in sections) {
                    // A section with null `innerItems` adds nothing. For example, sections holding
                    // 2, null and 3 items give 5 inner items.
                    val sectionItems = (section as SectionItem).innerItems ?: emptyList()
                    innerItems.addAll(sectionItems)
                }
                // The list is sized to the inner-item count because each inner item maps to
                // exactly one camera.
                val cameras = ArrayList<CameraCommon>(innerItems.size)
                for (item in innerItems) {
                    // Each inner item must be a `SectionItem.InnerItem`, and the mapper's result
                    // must be a `CameraCommon`, or the cast throws.
                    cameras.add(CameraMappingUtils.itemToCameraMapper.map(item as SectionItem.InnerItem) as CameraCommon)
                }
                val roomsState = fragment.cameraRooms
                val houseRooms = fragment.houseSession().getRooms()
                val camerasById = roomsState.camerasById
                // The shared id map is cleared before it is refilled, so cameras that are no
                // longer listed drop out. If two cameras share an id, the later one overwrites the
                // earlier.
                camerasById.clear()
                for (camera in cameras) {
                    camerasById.put(camera.id, camera)
                }
                // The camera list and the house rooms are turned into UI items and published
                // together as one `RoomCamerasData`.
                val cameraItems = ListMappers.toCameraItems(cameras)
                val roomItems = UiMappers.toRoomItems(houseRooms)
                roomsState.roomsData.l(RoomCamerasData(roomItems, cameraItems))
            }
            // This count is computed separately from the rebuild above, so it is 0 when the
            // section list is null or empty. For example, sections with 2 and 3 items give 5.
            val countSource = (resource.data as Pair<*, *>?)?.second as List<*>?
            var innerCount = 0
            if (countSource != null && !countSource.isEmpty()) {
                for (section in countSource) {
                    innerCount += (section as SectionItem).innerItems?.size ?: 0
                }
            }
            Timber.g("handleSectionItemsWithRooms, innerItems count: $innerCount")
            // With zero inner items, the shimmer is hidden and a suitable dashboard is requested
            // for this house's "CAMERAS" section instead of showing cameras.
            if (innerCount == 0) {
                (fragment.binding.topView as DiagonalLineShimmerLayout).visibility = View.GONE
                val dashboardViewModel = fragment.dashboardViewModel
                val houseId = fragment.houseSession().getHouseId()
                val sectionId = fragment.houseSession().getSectionId("CAMERAS")
                // One callback wraps the fragment. Both consumers below are built from it, with
                // indexes 1 and 0.
                val dashboardCallback = SuitableDashboardCallback(fragment)
                // Nothing in the sections yet: ask the backend for a suitable dashboard
                val request = (ApiServiceClient(6).service as IDashboards).getSuitable(houseId, sectionId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                // The observer object is built from the two consumers and subscribed to the
                // request.
                val observer = LambdaObserver<Any?>(SuitableConsumer(dashboardCallback, 1), SuitableConsumer(dashboardCallback, 0), Functions.EMPTY_ACTION, Functions.emptyConsumer())
                request.subscribe(observer)
                // The subscription is kept on the dashboard view model, which owns it from here
                // on.
                dashboardViewModel.disposable = observer
            } else {
                (fragment.binding.topView as DiagonalLineShimmerLayout).visibility = View.GONE
                // When there is at least one inner item, the shimmer is hidden and the camera
                // content is shown.
                fragment.showCameras()
            }
        } else if (resource?.status == ResourceStatus.ERROR) {
            // `resource` is non-null here, because a null resource makes the status comparison
            // false.
            Timber.w(resource.error)
            (fragment.binding.topView as DiagonalLineShimmerLayout).visibility = View.GONE
            // If an empty state is already shown, the error state is not shown over it.
            if (!fragment.emptyStateShown) {
                fragment.showErrorState()
            }
        }
    }

    /**
     * The payload must be a non-null `Resource`, or the cast throws. On success the tariff button
     * is shown only when both the response and its badge exist. On error the button is hidden.
     * Loading and other statuses change nothing.
     */
    private fun handleBannersData(p1: Any?) {
        val resource = p1 as Resource<*>
        val fragment = receiver as CamerasMainFragment
        Timber.d("handleBannersData %s", resource.status)
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                val response = resource.data as BannersResponse?
                if (response == null) {
                    Timber.d("handleBannersData bannersResponse is empty")
                    fragment.hideTariffButton()
                    return
                }
                val badge = response.badge
                // A response without a badge also hides the button, because the badge supplies the
                // text and colours drawn on it.
                if (badge == null) {
                    Timber.d("handleBannersData badge is not exist")
                    fragment.hideTariffButton()
                    return
                }
                // The main-screen banner is optional. Without it the title falls back to an empty
                // string and the link stays null, and both are handed to the click listener as
                // they are.
                val banner = response.getBanner(DisplayLocation.MAIN_SCREEN)
                val title = banner?.title ?: ""
                val link = banner?.url
                (fragment.binding.tariffButton as CyberixTariffButton).visibility = View.VISIBLE
                // The badge is drawn on the button with the badge's own text and background
                // colours.
                AppUiUtils.bindTariffBadge(
                    fragment.binding.tariffButton as CyberixTariffButton,
                    badge,
                    12,
                    badge.textColor,
                    badge.backgroundColor
                )
                (fragment.binding.tariffButton as CyberixTariffButton).setOnClickListener(
                    TariffClickListener(fragment, badge, title, link, 5)
                )
            }
            // On error the button is hidden directly and `hideTariffButton` is not called.
            ResourceStatus.ERROR -> {
                Timber.e(resource.error, "handleBannersData")
                (fragment.binding.tariffButton as CyberixTariffButton).visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Only a successful, non-null `House` does anything. It sets the filter button's visibility
     * and icon from the house mode setting, and the skeleton chip row's visibility from demo mode
     * and hub availability.
     */
    private fun handleHouseData(p1: Any?) {
        val resource = p1 as Resource<*>
        val fragment = receiver as ScriptsMainFragment
        if (resource.status == ResourceStatus.SUCCESS) {
            val house = resource.data as House?
            if (house != null) {
                // The filter button is shown only when the mode setting has at least one enum
                // value. With an empty list it is gone.
                val modes = house.modeSetting.enumValues
                val empty = modes.isEmpty()
                (fragment.binding!!.filterButton as CyberixIconButton).visibility = if (!empty) View.VISIBLE else View.GONE
                val binding = fragment.binding
                if (binding != null) {
                    (binding.filterButton as CyberixIconButton).setIconResource(UiMappers.modeIcon(house.modeSetting.value))
                }
                // The chip row is looked up inside the content shimmer layout. If the layout has
                // no such row, this step is skipped.
                val chipsRow: View? = (fragment.binding!!.contentView as DiagonalLineShimmerLayout)
                    .findViewById<View>(R.id.skeletonChipsRow)
                if (chipsRow != null) {
                    // The row starts as GONE. In demo mode it always stays hidden. Otherwise it is
                    // shown when the view model reports local hubs or the house has hubs. For
                    // example, no local hubs and `hasHubs()` true gives VISIBLE.
                    var visibility = View.GONE
                    if (!AppConfig.current.isDemoMode()) {
                        val localHubs = fragment.mScriptViewModel.getLocalHubs()
                        if (!localHubs.isEmpty() || house.hasHubs()) {
                            visibility = View.VISIBLE
                        }
                    }
                    chipsRow.visibility = visibility
                }
            }
        }
    }

    /**
     * On success, a non-null `additionalSettings` is stored on the activity and sets the
     * notification switch. Errors are passed to `Timber.d`, and the other statuses are ignored.
     */
    private fun handleSettingsData(p1: Any?) {
        val resource = p1 as Resource<*>
        val activity = receiver as ClimateSettingsActivity
        Timber.d("handleSettingsData %s", resource.status)
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                val settings = (resource.data as NotificationSettingsResponseNew?)?.additionalSettings
                if (settings != null) {
                    // The settings are kept on the activity so later code there works with the
                    // same muted-type list the switch was built from.
                    activity.additionalSettings = settings
                    // Switch is on unless all three alarm types are muted
                    ListItemUtils.setChecked(
                        activity.notificationSwitch,
                        !settings.mutedTypes.containsAll(listOf("LEAKAGE_ALARM", "SMOKE_ALARM", "FIRE_ALARM"))
                    )
                }
            }
            ResourceStatus.ERROR -> Timber.d(resource.error)
            else -> {}
        }
    }

    /**
     * Loads the climate device rows and toggles the content, empty and error views. `dataLoaded`
     * records whether any list has arrived, and that decides whether a later error replaces the
     * screen.
     */
    private fun handleClimateDevices(p1: Any?) {
        val resource = p1 as Resource<*>
        val activity = receiver as ClimateSettingsActivity
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                // Null data is treated as an empty list, so an empty or missing result both reach
                // the empty branch.
                val items = (resource.data as List<SectionItem.InnerItem>?) ?: emptyList()
                activity.climateItems = items
                // Rows are built from the items, with the activity's `climateDeviceOf` used to
                // resolve each one, and submitted even when the list is empty.
                activity.devicesAdapter.submitRows(SectionItemUtils.toRows(items, activity::climateDeviceOf))
                // Refresh and progress are stopped before deciding which content to show, so they
                // end on both the empty and non-empty paths.
                activity.swipeRefreshLayout.isRefreshing = false
                activity.loadProgressBar.visibility = View.GONE
                // An empty list shows the devices error view, not the general error state, and
                // hides the settings, list and apply button.
                if (items.isEmpty()) {
                    activity.loadProgressBar.visibility = View.GONE
                    activity.notificationSettings.visibility = View.GONE
                    activity.recyclerView.visibility = View.GONE
                    activity.applyButton.visibility = View.GONE
                    activity.devicesErrorView.visibility = View.VISIBLE
                    activity.errorState.visibility = View.GONE
                    // `dataLoaded` is true even for an empty result, so a later error keeps this
                    // empty view instead of switching to the error state.
                    activity.dataLoaded = true
                    return
                }
                activity.loadProgressBar.visibility = View.GONE
                activity.devicesErrorView.visibility = View.GONE
                activity.errorState.visibility = View.GONE
                activity.notificationSettings.visibility = View.VISIBLE
                activity.recyclerView.visibility = View.VISIBLE
                activity.applyButton.visibility = View.VISIBLE
                // After a non-empty load, the flag protects the shown list from later failed
                // refreshes.
                activity.dataLoaded = true
            }
            ResourceStatus.ERROR -> {
                Timber.d(resource.error)
                activity.swipeRefreshLayout.isRefreshing = false
                activity.loadProgressBar.visibility = View.GONE
                // The error layout appears only if nothing has loaded yet. For example, a first
                // load that fails shows `errorState`, while a refresh that fails after a success
                // leaves the list in place.
                if (!activity.dataLoaded) {
                    activity.loadProgressBar.visibility = View.GONE
                    activity.notificationSettings.visibility = View.GONE
                    activity.recyclerView.visibility = View.GONE
                    activity.applyButton.visibility = View.GONE
                    activity.devicesErrorView.visibility = View.GONE
                    activity.errorState.visibility = View.VISIBLE
                    activity.dataLoaded = false
                }
            }
            ResourceStatus.LOADING -> Timber.d("Load indication")
            else -> {}
        }
    }

    /**
     * Fills the light settings list on success, or asks for a suitable dashboard when it is empty.
     * On error it switches the hosting `LightingActivity` to its error layout. Refresh and spinner
     * are stopped on both paths.
     */
    private fun handleLightSectionItems(p1: Any?) {
        val resource = p1 as Resource<*>
        val fragment = receiver as LightSettingsFragment
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                val items = (resource.data as List<*>?) ?: emptyList<Any?>()
                val adapter = fragment.lightSettingsAdapter
                // The adapter's items are replaced and the whole list is redrawn. There is no
                // diffing here.
                adapter.items = items
                adapter.notifyDataSetChanged()
                val binding = fragment.binding
                if (binding != null) {
                    (binding.recyclerView as RecyclerView).adapter = fragment.lightSettingsAdapter
                }
                // An empty list returns before the content is shown. A suitable dashboard is
                // loaded for this house and section, and its callback takes over.
                if (items.isEmpty()) {
                    Timber.d("handleSectionItems 0")
                    fragment.dashboardViewModel.loadSuitable(
                        fragment.houseId,
                        fragment.sectionId,
                        SectionsLoadedCallback(14, fragment)
                    )
                    return
                }
                (fragment.requireActivity() as LightingActivity).showContent()
                val contentBinding = fragment.binding
                if (contentBinding != null) {
                    (contentBinding.spinner as CyberixSpinner).visibility = View.GONE
                    ((fragment.requireActivity() as LightingActivity).binding.swipeRefresh as SwipeRefreshLayout).isRefreshing = false
                }
                // `lastItems` is updated and the list's `m0(0)` runs only when the items differ
                // from the previous set. An identical reload leaves the list untouched.
                if (SectionItemUtils.hasChanged(fragment.lastItems, items)) {
                    fragment.lastItems = items
                    val listBinding = fragment.binding
                    if (listBinding != null) {
                        (listBinding.recyclerView as RecyclerView).m0(0)
                    }
                }
            }
            ResourceStatus.ERROR -> {
                Timber.d(resource.error)
                // Without a view binding, the error is only logged, and nothing on the activity
                // changes.
                val binding = fragment.binding ?: return
                (binding.spinner as CyberixSpinner).visibility = View.GONE
                ((fragment.requireActivity() as LightingActivity).binding.swipeRefresh as SwipeRefreshLayout).isRefreshing = false
                val activity = fragment.requireActivity() as LightingActivity
                // The activity shows its error layout and hides the empty state and content. The
                // hold button is INVISIBLE rather than GONE, so it keeps its layout space.
                Timber.d("showErrorState")
                (activity.binding.errorState as CyberixEmptyState).visibility = View.VISIBLE
                (activity.binding.emptyState as CyberixEmptyState).visibility = View.GONE
                (activity.binding.contentFrame as FrameLayout).visibility = View.GONE
                (activity.binding.holdButton as HoldActionButton).visibility = View.INVISIBLE
            }
            ResourceStatus.LOADING -> Timber.d("Load indication")
            else -> {}
        }
    }

    /**
     * Only a successful save redraws all light setting rows. Other statuses are ignored.
     */
    private fun onLightSettingsSaved(p1: Any?) {
        val resource = p1 as Resource<*>
        val fragment = receiver as LightSettingsFragment
        if (resource.status == ResourceStatus.SUCCESS) {
            fragment.lightSettingsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * `p1` is the property id. Nothing happens until the fragment has a device.
     */
    private fun openPropertyHistory(p1: Any?) {
        val propertyId = p1 as String
        val fragment = receiver as DevicePropertiesFragment
        val device = fragment.device
        if (device != null) {
            val context = fragment.requireContext()
            val controllerId = device.controllerId
            val nodeId = device.nodeId
            // These extra keys are the ones `PropertyHistoryActivity` compares in case 15 through
            // its `controllerId`, `nodeId` and `propertyId` fields, so the names must stay in
            // step.
            val intent = Intent(context, PropertyHistoryActivity::class.java)
            intent.putExtra("controller_id", controllerId)
            intent.putExtra("node_id", nodeId)
            intent.putExtra("property_id", propertyId)
            context.startActivity(intent)
        }
    }

    /**
     * Selects the handler by `caseIndex`. Cases 20 to 28 delegate to the private methods above,
     * and any index not listed falls through to the property-selection branch at the end.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // Case 0: after a successful load with data, the events fragment's list gets `m0(0)`.
            // A missing `recyclerView` skips it.
            0 -> {
                val resource = p1 as Resource<*>
                val fragment = receiver as EventsFragment
                if (resource.isSuccess() && resource.data != null) {
                    fragment.recyclerView?.m0(0)
                }
            }
            // Case 1 fills the events hub pager once. Only SUCCESS and ERROR are handled, and
            // LOADING is ignored.
            1 -> {
                val resource = p1 as Resource<*>
                val presenter = receiver as EventsHubPresenter
                when (resource.status) {
                    ResourceStatus.SUCCESS, ResourceStatus.ERROR -> {
                        // The resource that was already shown is skipped once
                        if (resource === presenter.state) {
                            presenter.state = null
                            return Unit
                        }
                        // `loaded` is set before any view work, so only the first handled emission
                        // builds the screen. Later ones return immediately.
                        if (presenter.loaded) return Unit
                        presenter.loaded = true
                        val spinner = presenter.viewBinding?.primaryView as CyberixSpinner?
                        spinner?.visibility = View.GONE
                        // An error shows the empty state, passing the resource so the presenter
                        // can use its error.
                        if (resource.status == ResourceStatus.ERROR) {
                            presenter.showEmptyState(resource)
                            return Unit
                        }
                        val devices = resource.data as List<*>?
                        if (devices == null) {
                            Timber.k("handleDevicesData: devices is null")
                            presenter.showEmptyState(resource)
                            return Unit
                        }
                        // An empty device list shows the empty state only for a local-platform
                        // house. Otherwise it falls through to the filter, finds no video devices,
                        // and sets up the pager.
                        if (devices.isEmpty() && presenter.viewModel.houseRepository.currentHouse.isLocalPlatformHouse()) {
                            Timber.k("handleDevicesData: devices is empty")
                            presenter.showEmptyState(resource)
                            return Unit
                        }
                        // Only video-capable devices get tabs. For example, devices [A (video), B,
                        // C (video)] give uids [A, C].
                        val videoDevices = devices.filter { (it as Device).isVideoCapable() }
                        // With no video devices, the presenter's own pager setup runs instead of
                        // the tab layout below.
                        if (videoDevices.isEmpty()) {
                            presenter.setupPager()
                            return Unit
                        }
                        val context = presenter.context
                        val binding = presenter.viewBinding ?: return Unit
                        val pager = binding.viewPager as ViewPager2
                        val tabs = binding.tabLayout as CyberixTabLayout
                        tabs.visibility = View.VISIBLE
                        ((binding.header as ListBinding).emptyView as View).setBackgroundColor(context.getColor(R.color.transparent))
                        // Swiping is enabled only when video tabs exist.
                        pager.isUserInputEnabled = true
                        val deviceIds = videoDevices.map { (it as Device).uid }
                        // The pager adapter receives the hosting activity's section id and the
                        // video device uids, in list order. The host must be an
                        // `EventsHubActivity`.
                        presenter.pagerAdapter.updateDevices((presenter.host as EventsHubActivity).sectionId, deviceIds)
                        tabs.setSelectedTabIndicatorColor(context.getColor(R.color.bg_accent_brand))
                        // The tab configuration strategy is built from the presenter, the video
                        // devices and the binding.
                        val tabStrategy = com.google.firebase.messaging.m_2(presenter, videoDevices, binding, 7)
                        // `attach()` links the tabs to the pager, so the adapter must already hold
                        // the device ids set above.
                        TabLayoutMediator(tabs, pager, tabStrategy).attach()
                    }
                    else -> {}
                }
            }
            // Case 2: a successful Boolean sets whether the floating action button is visible.
            // Null data and other statuses are ignored.
            2 -> {
                val resource = p1 as Resource<*>
                val presenter = receiver as EventsHubPresenter
                if (resource.isSuccess()) {
                    val visible = resource.data as Boolean?
                    if (visible != null) {
                        presenter.setFabVisible(visible)
                    }
                }
            }
            // Case 3 answers a pending router status check, but only when the device is ONLINE or
            // NEED_UPDATE. For any other status the flag stays set and waits for a later emission.
            3 -> {
                val resource = p1 as Resource<*>
                val activity = receiver as RouterWebViewActivity
                if (activity.pendingStatusCheck) {
                    val device = activity.device
                    if (device?.status == DeviceStatus.ONLINE || device?.status == DeviceStatus.NEED_UPDATE) {
                        if (resource.isSuccess()) {
                            // Only a data value equal to `true` counts as a positive check. Null
                            // or any other value passes false.
                            activity.onStatusChecked(resource.data == true)
                        } else if (resource.isError()) {
                            activity.onStatusChecked(false)
                        }
                        // The flag is cleared after a success or error that arrives while the device
                        // is ONLINE or NEED_UPDATE, so the answer is given at most once per request.
                        if (resource.isSuccess() || resource.isError()) activity.pendingStatusCheck = false
                    }
                }
            }
            // Case 4 tracks the alert save result. A null resource has a null status, matches no
            // branch, and is ignored.
            4 -> {
                val resource = p1 as Resource<*>?
                val fragment = receiver as AlertFragment
                when (resource?.status) {
                    ResourceStatus.LOADING -> (fragment.binding!!.saveButton as CyberixButton).showLoading()
                    ResourceStatus.SUCCESS -> {
                        // The save result is cleared before closing, so re-observing the stream
                        // does not replay this success.
                        fragment.viewModel.saveResult.clear()
                        val alertId = fragment.requireArguments().getString("alert_id")
                        // The alert counts as new when the arguments have no `alert_id` or an
                        // empty one. That flag goes into the `alert_created` result.
                        val isNewAlert = alertId == null || alertId.length == 0
                        // The parent fragment manager receives the result under
                        // `alert_form_result` before the form closes.
                        fragment.parentFragmentManager.setFragmentResult(
                            "alert_form_result",
                            bundleOf("alert_saved" to true, "alert_created" to isNewAlert)
                        )
                        fragment.close()
                    }
                    ResourceStatus.ERROR -> {
                        (fragment.binding!!.saveButton as CyberixButton).hideLoading()
                        // After the loading state ends, `updateSaveButton` re-evaluates whether
                        // saving is allowed.
                        fragment.updateSaveButton()
                        fragment.errorDialog = AlertDialogUtils.showAlertErrorDialog(fragment.requireContext(), resource.error, true)
                        // When no dialog is returned, the error is shown through the fragment
                        // instead, so the user always gets some feedback.
                        if (fragment.errorDialog == null) {
                            fragment.showError(resource.error)
                        }
                        fragment.viewModel.saveResult.clear()
                    }
                    else -> {}
                }
            }
            // Case 5 tracks deleting the alert. While it is in progress, both the header action
            // and the save button are disabled.
            5 -> {
                val resource = p1 as Resource<*>?
                val fragment = receiver as AlertFragment
                when (resource?.status) {
                    ResourceStatus.LOADING -> {
                        ((fragment.binding!!.header as HeaderBinding).actionButton as CyberixIconButton).isEnabled = false
                        (fragment.binding!!.saveButton as CyberixButton).isEnabled = false
                    }
                    ResourceStatus.SUCCESS -> {
                        fragment.viewModel.deleteResult.clear()
                        // A delete needs an existing alert id. A missing `alert_id` argument makes
                        // `requireNotNull` throw `IllegalArgumentException` with this message.
                        val alertId = requireNotNull(fragment.requireArguments().getString("alert_id")) { "Required value was null." }
                        // The result carries only the deleted id. It uses the same request key as
                        // the save path, so one listener handles both.
                        fragment.parentFragmentManager.setFragmentResult(
                            "alert_form_result",
                            bundleOf("alert_deleted_id" to alertId)
                        )
                        fragment.close()
                    }
                    ResourceStatus.ERROR -> {
                        ((fragment.binding!!.header as HeaderBinding).actionButton as CyberixIconButton).isEnabled = true
                        fragment.updateSaveButton()
                        fragment.showError(resource.error)
                        fragment.viewModel.deleteResult.clear()
                    }
                    else -> {}
                }
            }
            // Case 6 passes the tapped alert, which may be null, straight to the form opener.
            6 -> {
                val alert = p1 as AlertDto?
                (receiver as AlertsFragment).openAlertForm(alert)
            }
            // Case 7 derives all four alerts views from the current status on every emission.
            // LOADING shows only the spinner, ERROR only the secondary state, SUCCESS with items
            // only the list, and SUCCESS with none only the empty view. A null resource hides all
            // four.
            7 -> {
                val resource = p1 as Resource<*>?
                val fragment = receiver as AlertsFragment
                val status = resource?.status
                // Missing data becomes an empty list, so a successful empty result shows the empty
                // view.
                val alerts = (resource?.data as List<AlertDto>?) ?: emptyList()
                val isSuccess = status == ResourceStatus.SUCCESS
                (fragment.binding!!.spinner as CyberixSpinner).visibility =
                    if (status == ResourceStatus.LOADING) View.VISIBLE else View.GONE
                (fragment.binding!!.recyclerView as RecyclerView).visibility =
                    if (isSuccess && alerts.isNotEmpty()) View.VISIBLE else View.GONE
                (fragment.binding!!.emptyView as CyberixEmptyState).visibility =
                    if (isSuccess && alerts.isEmpty()) View.VISIBLE else View.GONE
                (fragment.binding!!.secondaryView as CyberixEmptyState).visibility =
                    if (status != ResourceStatus.ERROR) View.GONE else View.VISIBLE
                // The list is submitted to the differ only on success. It is never cleared on
                // error or loading, only hidden.
                if (isSuccess) {
                    fragment.alertsAdapter.differ.submitList(alerts, null)
                }
            }
            // Case 8 loads the device classes the user can pick from.
            8 -> {
                val resource = p1 as Resource<*>
                val fragment = receiver as DevicesFragment
                if (resource.isSuccess()) {
                    (fragment.binding!!.progressView as CyberixSpinner).visibility = View.GONE
                    // This flag is set only after the classes arrive successfully.
                    fragment.viewModelsBound = true
                    val adapter = fragment.adapter
                    val deviceClasses = (resource.data as AvailableDeviceClasses?)?.deviceClasses
                    // Each class name is mapped to an `EDeviceClassType`. Missing classes produce
                    // an empty type list.
                    val classTypes = (deviceClasses ?: emptyList<DeviceClass>()).map {
                        EDeviceClassType.fromClassName((it as DeviceClass).name)
                    }
                    val types = adapter.types
                    types.clear()
                    types.addAll(classTypes)
                    // The filter is reset with an empty query first, then the current search text
                    // is reapplied if there is any. For example, the query "la" filters the new
                    // types again.
                    adapter.filter("")
                    val query = (fragment.binding!!.searchBar as CyberixSearchBar).text ?: ""
                    if (query.length > 0) {
                        fragment.adapter.filter(query)
                    }
                    (fragment.binding!!.topView as CyberixButtonPlain).visibility =
                        if (query.length <= 0) View.GONE else View.VISIBLE
                    fragment.updateEmptyState()
                } else if (resource.isError()) {
                    (fragment.binding!!.progressView as CyberixSpinner).visibility = View.GONE
                    (fragment.binding!!.emptyState as CyberixEmptyState).visibility = View.VISIBLE
                    // An error shows the empty state and an error dialog.
                    fragment.showDialog(R.string.error, R.string.failed_loading_class_types)
                }
            }
            // Case 9 handles saving the device's class.
            9 -> {
                val resource = p1 as Resource<*>
                val fragment = receiver as DevicesFragment
                if (resource.isSuccess()) {
                    (fragment.binding!!.saveButton as CyberixButton).hideLoading()
                    // If the response has no device, the view model's copy for `deviceUid` is
                    // used.
                    val device: Device = (resource.data as Device?)
                        ?: fragment.devicesViewModel.getDeviceByUid(fragment.deviceUid)
                    Timber.g("Device class updated: %s", device.deviceClassType?.label)
                    // The device screen is opened, and then this activity finishes, so the user
                    // does not come back to the type picker.
                    device.showDeviceDetails(fragment.requireActivity(), true, false)
                    fragment.requireActivity().finish()
                } else if (resource.isError()) {
                    (fragment.binding!!.saveButton as CyberixButton).hideLoading()
                    (fragment.binding!!.saveButton as CyberixButton).isEnabled = fragment.adapter.selectedType != null
                    fragment.showDialog(R.string.device_type_not_saved_title, R.string.device_type_not_saved_description)
                }
            }
            // Case 10 keeps the device details screen in step with device updates. DELETE and
            // SUCCESS are handled only for the device this screen shows, while ERROR depends on
            // whether a device has loaded yet.
            10 -> {
                val resource = p1 as Resource<*>?
                val activity = receiver as DeviceDetailsActivity2
                // When the shown device is deleted, the screen closes.
                if (resource?.status == ResourceStatus.DELETE) {
                    val device = resource.data as Device?
                    if (device != null && activity.isSameDevice(device)) {
                        activity.finish()
                    }
                } else if (resource?.status == ResourceStatus.ERROR) {
                    val uid = activity.device?.uid
                    // If a device with a non-empty uid is already loaded, an error only hides the
                    // loading indicator, and the content stays.
                    if (uid != null && uid.length != 0) {
                        activity.hideLoading()
                    } else {
                        val currentUid = activity.device?.uid
                        if (currentUid == null || currentUid.length == 0) {
                            // When no device has loaded, an error replaces the content with the
                            // empty state and hides the edit and action buttons.
                            activity.hideLoading()
                            (activity.binding.contentView as NestedScrollView).visibility = View.GONE
                            (activity.binding.emptyState as CyberixEmptyState).visibility = View.VISIBLE
                            (activity.binding.editButton as CyberixIconButton).visibility = View.GONE
                            (activity.binding.actionButton as CyberixIconButton).visibility = View.GONE
                        }
                    }
                } else if (resource?.status == ResourceStatus.SUCCESS) {
                    val device = resource.data as Device?
                    if (device != null && activity.isSameDevice(device)) {
                        // If an earlier error left the empty state up, a later success restores
                        // the content and the action button. The edit button is not restored here.
                        if ((activity.binding.emptyState as CyberixEmptyState).visibility == View.VISIBLE) {
                            (activity.binding.emptyState as CyberixEmptyState).visibility = View.GONE
                            (activity.binding.actionButton as CyberixIconButton).visibility = View.VISIBLE
                            (activity.binding.contentView as NestedScrollView).visibility = View.VISIBLE
                        }
                        activity.device = device
                        val knownUid = activity.deviceUid
                        // It is the first load when `deviceUid` is null or empty. That uid is set
                        // from the device, and the menu is refreshed only if the edit button is
                        // visible.
                        val firstLoad = knownUid == null || knownUid.length == 0
                        if (firstLoad) {
                            activity.deviceUid = device.uid
                            if ((activity.binding.editButton as CyberixIconButton).visibility == View.VISIBLE) {
                                activity.updateMenu()
                            }
                        }
                        // The device is bound on every matching success, even when its properties
                        // are not re-rendered.
                        activity.bindDevice(device)
                        // Properties are rebuilt only when the device state changed
                        if (firstLoad || activity.stateSnapshot == null || DeviceStateSnapshot.of(device) != activity.stateSnapshot) {
                            activity.renderProperties(device)
                        }
                        // Loading is hidden only when no other load is in progress.
                        if (!activity.loadingInProgress) {
                            activity.hideLoading()
                        }
                        // The connection state is applied last, after the views are bound.
                        activity.updateConnectionState(device.connectionState, false)
                    }
                }
            }
            // Case 11 is acted on only after this fragment has started creating a room. The flag
            // is cleared on success or error, so one creation is handled once. LOADING is ignored.
            11 -> {
                val resource = p1 as Resource<*>
                val fragment = receiver as DeviceFieldEditingFragment
                if (fragment.roomCreationStarted) {
                    if (resource.isSuccess()) {
                        fragment.roomCreationStarted = false
                        // The presenter's stored result is cleared, so re-observing it does not
                        // create the result twice.
                        fragment.presenter.createRoomResult.clear()
                        val room = resource.data as Room?
                        if (room != null) {
                            val roomId = room.id
                            if (roomId != null) {
                                // The new room id is stored in `originalTitle` and sent under
                                // `room_created_result`. If the room or its id is null, no result
                                // is sent and nothing is saved.
                                fragment.originalTitle = roomId
                                fragment.parentFragmentManager.setFragmentResult(
                                    "room_created_result",
                                    bundleOf("created_room_id" to fragment.originalTitle)
                                )
                                val device = fragment.device
                                if (device != null) {
                                    // With a device present, the new room id is saved as its
                                    // value.
                                    fragment.saveDeviceValue(device, roomId)
                                }
                            }
                        }
                    } else if (resource.status == ResourceStatus.ERROR) {
                        fragment.roomCreationStarted = false
                        (fragment.binding!!.secondaryView as CyberixButton).isEnabled = true
                        (fragment.binding!!.secondaryView as CyberixButton).hideLoading()
                        fragment.showErrorSnackbar()
                    }
                }
            }
            // Case 12 mirrors case 4 for the reminder form. `isNewAlert()` comes from the
            // fragment, and the dialog or subscription is kept in `stateSubscription`.
            12 -> {
                val resource = p1 as Resource<*>?
                val fragment = receiver as ReminderFormFragment
                when (resource?.status) {
                    ResourceStatus.LOADING -> (fragment.binding!!.primaryView as CyberixButton).showLoading()
                    ResourceStatus.SUCCESS -> {
                        fragment.viewModel.saveResult.clear()
                        fragment.parentFragmentManager.setFragmentResult(
                            "alert_form_result",
                            bundleOf("alert_saved" to true, "alert_created" to fragment.isNewAlert())
                        )
                        fragment.close()
                    }
                    ResourceStatus.ERROR -> {
                        (fragment.binding!!.primaryView as CyberixButton).hideLoading()
                        fragment.updateSaveButton()
                        // This passes false as the last argument where case 4 passes true. A null
                        // result falls back to `showError`.
                        fragment.stateSubscription = AlertDialogUtils.showAlertErrorDialog(fragment.requireContext(), resource.error, false)
                        if (fragment.stateSubscription == null) {
                            fragment.showError(resource.error)
                        }
                        // The save result is cleared on both success and error, so neither is
                        // replayed.
                        fragment.viewModel.saveResult.clear()
                    }
                    else -> {}
                }
            }
            // Case 13 mirrors case 5 for deleting a reminder. Unlike case 5, an error also tries
            // the alert error dialog before `showError`.
            13 -> {
                val resource = p1 as Resource<*>?
                val fragment = receiver as ReminderFormFragment
                when (resource?.status) {
                    ResourceStatus.LOADING -> {
                        ((fragment.binding!!.header as HeaderBinding).actionButton as CyberixIconButton).isEnabled = false
                        (fragment.binding!!.primaryView as CyberixButton).isEnabled = false
                    }
                    ResourceStatus.SUCCESS -> {
                        fragment.viewModel.deleteResult.clear()
                        // A delete requires the `alert_id` argument. A missing one throws
                        // `IllegalArgumentException`.
                        val alertId = requireNotNull(fragment.requireArguments().getString("alert_id")) { "Required value was null." }
                        fragment.parentFragmentManager.setFragmentResult(
                            "alert_form_result",
                            bundleOf("alert_deleted_id" to alertId)
                        )
                        fragment.close()
                    }
                    ResourceStatus.ERROR -> {
                        ((fragment.binding!!.header as HeaderBinding).actionButton as CyberixIconButton).isEnabled = true
                        fragment.updateSaveButton()
                        fragment.stateSubscription = AlertDialogUtils.showAlertErrorDialog(fragment.requireContext(), resource.error, false)
                        if (fragment.stateSubscription == null) {
                            fragment.showError(resource.error)
                        }
                        fragment.viewModel.deleteResult.clear()
                    }
                    else -> {}
                }
            }
            // Case 14 receives the new state of the reminder toggle. When `pushEnabled` is already
            // true, nothing happens, not even the save button update.
            14 -> {
                val enabled = p1 as Boolean
                val fragment = receiver as ReminderFormFragment
                if (!fragment.pushEnabled) {
                    val device = fragment.device
                    // A missing device counts as not muted, so no dialog is shown.
                    val muted = device != null && device.muted
                    // Enabling a reminder on a muted device offers to unmute it
                    if (enabled && muted) {
                        requireNotNull(device) { "Required value was null." }
                        val context = fragment.requireContext()
                        val title = fragment.getString(R.string.alerts_enable_notifications_title)
                        val message = fragment.getString(R.string.alerts_enable_notifications_description)
                        val cancel = fragment.getString(R.string.cancel)
                        val turnOn = fragment.getString(R.string.turn_on)
                        // The dialog's texts come from string resources. It is stored in
                        // `stateSubscription`, which case 12 and case 13 also overwrite.
                        val dialog = TwoButtonDialog(context, title, message, cancel, turnOn)
                        // The left button runs the notify-state action. The right button runs the
                        // device toggle for this device.
                        dialog.leftClickAction = NotifyStateAction(fragment, 1)
                        dialog.rightClickAction = DeviceToggleAction(fragment, device, 0)
                        fragment.stateSubscription = dialog
                        dialog.showDualButtons()
                    }
                    // The save button is re-evaluated whether or not the dialog was shown.
                    fragment.updateSaveButton()
                }
            }
            // Case 15 feeds the property history screen from device updates. Devices that do not
            // match the controller, effective node and property the screen was opened for are
            // ignored.
            15 -> {
                val resource = p1 as Resource<*>?
                val activity = receiver as PropertyHistoryActivity
                if (resource?.status == ResourceStatus.ERROR) {
                    (activity.binding.progressView as ProgressBar).visibility = View.GONE
                    // An error shows the generic error snackbar only when no device has been shown
                    // yet. Later errors only hide the progress bar.
                    if (activity.device == null) {
                        activity.snackbar.show(activity.getString(R.string.error), null, 0, -1)
                    }
                } else if (resource?.status == ResourceStatus.SUCCESS) {
                    val device = resource.data as Device?
                    if (device != null) {
                        if (device.controllerId == activity.controllerId) {
                            if (device.effectiveNodeId == activity.nodeId) {
                                val property = device.findPropertyById(activity.propertyId)
                                // A matching device without the requested property counts as an
                                // error.
                                if (property == null) {
                                    (activity.binding.progressView as ProgressBar).visibility = View.GONE
                                    activity.snackbar.show(activity.getString(R.string.error), null, 0, -1)
                                } else {
                                    // The device seen before this update decides whether the
                                    // default DAY range is applied, so it is applied only on the
                                    // first successful match.
                                    val isFirst = activity.device == null
                                    activity.device = device
                                    val kind = property.kind
                                    activity.propertyType = kind
                                    (activity.binding.centerView as TextView).text =
                                        if (kind == "TEMPERATURE") activity.getString(R.string.property_history_title_temperature)
                                        else activity.getString(R.string.humidity)
                                    val valueView = activity.binding.valueText as TextView
                                    val rawValue = property.value as? String
                                    val propertyType = activity.propertyType
                                    var valueText = ""
                                    if (rawValue != null) {
                                        // A decimal comma is accepted by replacing it with a dot
                                        // first. Text that does not parse leaves the value empty.
                                        val number = rawValue.replace(',', '.').toFloatOrNull()
                                        if (number != null) {
                                            valueText = if (propertyType == "TEMPERATURE") {
                                                // `Locale.UK` fixes the output decimal separator to
                                                // a dot. For example, "21,46" becomes 21.46 and
                                                // shows as "21.5 " plus the temperature unit.
                                                String.format(Locale.UK, "%.1f %s", number, activity.getString(R.string.unit_temperature2))
                                            } else {
                                                // Non-temperature values are rounded to whole
                                                // percent. For example, "55.6" shows as "56%".
                                                String.format(Locale.UK, "%.0f%%", number)
                                            }
                                        }
                                    }
                                    valueView.text = valueText
                                    if (isFirst) {
                                        activity.setRangePreset(HistoryRangePreset.DAY)
                                    }
                                    // `isLoading` marks that the offline hint is showing. The hint
                                    // is shown once when the device goes inactive and dismissed
                                    // once when it comes back.
                                    if (!device.isActive()) {
                                        if (!activity.isLoading) {
                                            activity.isLoading = true
                                            activity.snackbar.show(activity.getString(R.string.history_device_offline_hint), null, 0, -2)
                                        }
                                    } else if (activity.isLoading) {
                                        activity.isLoading = false
                                        activity.snackbar.dismiss()
                                        // When the device is back online, history reloads with the
                                        // stored preset or, failing that, the custom date range.
                                        // With neither set, nothing reloads.
                                        val preset = activity.rangePreset
                                        if (preset != null) {
                                            activity.setRangePreset(preset)
                                        } else {
                                            val range = activity.dateRange
                                            if (range != null) {
                                                activity.loadHistory(range.first.toLong(), range.second.toLong())
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Case 16 records a device-adding error and shows it. An empty key is replaced with
            // "ERROR_REG_DEVICE".
            16 -> {
                val errorKey = p1 as String
                val hook = receiver as DeviceAddingHook
                val fragment = hook.fragment
                hook.errorKey = if (errorKey.length != 0) errorKey else "ERROR_REG_DEVICE"
                // The key is written into the fragment's arguments before `showAddingError` is
                // called.
                fragment.requireArguments().putString("adding_error_key", hook.errorKey)
                fragment.showAddingError()
            }
            // Case 17 handles a device-adding error in exactly the same way as case 16.
            17 -> {
                val errorKey = p1 as String
                val hook = receiver as DeviceAddingHook
                val fragment = hook.fragment
                hook.errorKey = if (errorKey.length != 0) errorKey else "ERROR_REG_DEVICE"
                fragment.requireArguments().putString("adding_error_key", hook.errorKey)
                fragment.showAddingError()
            }
            // Case 18 is the only case that returns a value. It resolves a camera id through
            // `CamerasViewModel.getCameraById`, which is how the resolver built in case 19 is
            // used.
            18 -> {
                val cameraId = p1 as String
                return (receiver as CamerasViewModel).getCameraById(cameraId)
            }
            // Case 19 expects a Kotlin `Pair` of (tab list, camera list). Unlike case 20, it hides
            // the shimmer first, uses the cameras as given, and chooses between the camera content
            // and the add stub.
            19 -> {
                val resource = p1 as Resource<*>
                val fragment = receiver as CamerasMainFragment
                if (resource.isSuccess()) {
                    (fragment.binding.topView as DiagonalLineShimmerLayout).visibility = View.GONE
                    // As in case 20, the pager adapter must already exist, and a null tab list
                    // makes the `!!` below throw.
                    val pagerAdapter = fragment.camerasPagerAdapter!!
                    val data = resource.data as Pair<*, *>?
                    val tabs = if (data != null) data.first as List<*>? else null
                    val callback = PagerCommitCallback(fragment, 1)
                    val items = pagerAdapter.items
                    items.clear()
                    items.addAll(tabs!!)
                    pagerAdapter.differ.submitList(ArrayList(tabs), callback)
                    if ((fragment.binding.centerView as ViewPager2).adapter == null) {
                        (fragment.binding.centerView as ViewPager2).adapter = fragment.camerasPagerAdapter
                    }
                    val roomsState = fragment.cameraRooms
                    val cameras = ((resource.data as Pair<*, *>?)?.second as List<*>?) ?: emptyList<Any?>()
                    val houseRooms = fragment.houseSession().getRooms()
                    // A new dispatcher is bound to the view model's `getCameraById`, with arity 1
                    // and case 18. Invoking it with an id returns that camera.
                    val resolver = ObserverDispatcher(
                        1,
                        fragment.camerasViewModel,
                        CamerasViewModel::class.java,
                        "getCameraById",
                        "getCameraById(Ljava/lang/String;)Lorg/cyberix/android/iotapi/entity/camera/CameraCommon;",
                        0,
                        18
                    )
                    roomsState.cameraResolver = resolver
                    // The id map is cleared and not refilled here. Camera lookups for this data go
                    // through the resolver set just above.
                    roomsState.camerasById.clear()
                    roomsState.roomsData.l(RoomCamerasData(UiMappers.toRoomItems(houseRooms), cameras))
                    val cameraCount = ((resource.data as Pair<*, *>?)?.second as List<*>?)?.size
                    Timber.g("handleCamerasWithRooms, cameras count: $cameraCount")
                    // A missing camera list (null count) still shows the camera content. Only an
                    // explicit zero shows the add stub.
                    if (cameraCount == null || cameraCount != 0) {
                        fragment.showCameras()
                    } else {
                        fragment.showAddStub()
                    }
                } else if (resource.status == ResourceStatus.ERROR) {
                    Timber.w(resource.error)
                    (fragment.binding.topView as DiagonalLineShimmerLayout).visibility = View.GONE
                    // As in case 20, an already visible empty state is not replaced by the error
                    // state.
                    if (!fragment.emptyStateShown) {
                        fragment.showErrorState()
                    }
                }
            }
            20 -> handleSectionItemsWithRooms(p1)
            21 -> handleBannersData(p1)
            22 -> handleHouseData(p1)
            23 -> handleSettingsData(p1)
            24 -> handleClimateDevices(p1)
            // Case 25 passes the group state straight to the group card activity.
            25 -> {
                val state = p1 as GroupState
                (receiver as DeviceGroupCardActivity).handleGroupState(state)
            }
            26 -> handleLightSectionItems(p1)
            27 -> onLightSettingsSaved(p1)
            28 -> openPropertyHistory(p1)
            else -> {
                // Any index not listed above is treated as a property selection. `p1` must be a
                // `Number`, and it is converted to an `Int` position.
                val position = (p1 as Number).toInt()
                (receiver as DevicePropertiesFragment).onPropertySelected(position)
            }
        }
        // `Unit` is the result for every case except 18, which returns earlier.
        return Unit
    }
}
