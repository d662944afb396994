/*
 * Routes each observed value to the matching home-screen update, with the branch fixed by the
 * switchId given at construction. invoke casts the value to a Resource, or to a plain List for id
 * 11, and acts on its status. Every branch runs inside with(homeFragment), so all of them read and
 * write the fragment's own fields, such as devicesLoaded, errorDialogShown, firstLoadTime and
 * compactMode. Those values therefore carry from one call to the next. Most branches finish with
 * updateLoadingIndicator or finishUpdate, and the devices, cameras and house-info branches
 * together decide when clearOverlays may run.
 */
package app.dashboard

import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.SystemClock
import android.util.Pair
import android.view.View
import androidx.core.view.isVisible
import messages.SnackbarFactory
import app.devices.ui.DevicesUpdateNotifyBottomSheet
import logging.Logger3 as AppLog
import app.resource.Resource
import app.resource.ResourceStatus
import app.startup2.StartupBootstrap
import stories.Story
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import app.network2.SslSocketFactoryProvider
import kotlin.math.min
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.ComfortProblem
import org.cyberix.android.iotapi.entity.dashboards.Section
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.house.GuardDevicesNew
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IDashboards

/** Handles the results observed by [HomeFragment]; [switchId] selects which result is handled. */
class HomeStateHandler(val homeFragment: HomeFragment, val switchId: Int) : (Any?) -> Unit {
    /**
     * Any switchId other than 0 through 15, including negative ones, goes to the final else
     * branch, which handles the devices-with-rooms pair. A value of the wrong type throws a
     * ClassCastException at the cast that opens its branch.
     */
    override fun invoke(it: Any?) { with(homeFragment) { when (switchId) {
            0 -> {
                it as Resource<*>
                val logicSettingsManager = settingsHolder
                if (it.status == ResourceStatus.SUCCESS) {
                    updateLoadingIndicator()

                    // The update sheet is needed if any camera-capable device needs an update.
                    // Only when none does are the cameras from getAllCameras checked as well.
                    var shouldUpdate = devicesViewModel.devices.any { device ->
                        device.supportsCameraFeatures() && device.isUpdateRequired
                    }
                    if (shouldUpdate.not()) {
                        shouldUpdate = devicesViewModel.getCameras().any { camera ->
                            camera.isUpdateRequired
                        }
                    }
                    // The stored "UpdateBottomSheetShown" flag limits the sheet to a single
                    // showing: it is read as false at first, then set to true right after the
                    // sheet is shown.
                    if (shouldUpdate && !logicSettingsManager.getBoolean("UpdateBottomSheetShown", false)) {
                        DevicesUpdateNotifyBottomSheet()
                            .show(childFragmentManager, "")
                        logicSettingsManager.edit().putBoolean("UpdateBottomSheetShown", true).apply()
                    }
                    val cameras = camerasViewModel.cameras
                    // For a local-platform house with no devices and no cameras, this return
                    // leaves invoke early, so finishUpdate on the last line of this branch does
                    // not run.
                    if (homeViewModel.getSelectedHouseInfo().isLocalPlatformHouse) {
                        val devices = it.data as List<*>? ?: emptyList<Any>()
                        if (devices.isEmpty() && cameras.isEmpty()) {
                            AppLog.tree.error("no devices!")
                            return
                        }
                    }
                    val devices = it.data as List<*>? ?: emptyList<Any>()
                    // Devices are loaded when either list has entries. For example, 0 devices and
                    // 2 cameras still calls loadDevices.
                    if (devices.isNotEmpty() || cameras.isNotEmpty()) {
                        loadDevices()
                    }
                }
                // Runs for every status except in the early-return case above, so loading and
                // error results also finish the update.
                finishUpdate()
            }
            1 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        val house = it.data as House?
                        if (house == null) {
                            AppLog.tree.warn("House is null")
                        } else {
                            // Only the guard status is taken from the house. A null house is
                            // logged and leaves the adapter unchanged.
                            servicesAdapter.guardStatus = house.guardStatus
                        }
                    }
                    ResourceStatus.ERROR -> {
                        AppLog.tree.error(it.error)
                    }
                    else -> {}
                }
            }
            2 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        // A successful load clears the flag, so a later error can show its dialog
                        // again.
                        errorDialogShown = false
                        val sections = it.data as List<Section>? ?: emptyList()
                        if (sections.isNotEmpty()) {
                            servicesAdapter.setSections(sections)
                            // In compact mode the list stays hidden even when sections exist.
                            binding.servicesList.visibility =
                                if (compactMode) View.GONE else View.VISIBLE
                            loadingPlaceholder.setLoadingVisible(true)
                        } else {
                            loadingPlaceholder.setLoadingVisible(false)
                        }
                        // Each successful section load also starts the comfort-section load and,
                        // below, the light-section request, both for the current house.
                        dashboardViewModel.loadComfortSections(
                            homeViewModel.getCurrentHouseId(),
                            homeViewModel.getSectionName("COMFORT")
                        )
                        // Requests the items of the light section
                        val dashboard = dashboardViewModel
                        val houseId = homeViewModel.getCurrentHouseId()
                        val lightSectionName = homeViewModel.getSectionName("LIGHT")
                        val sectionsForLight = dashboard.itemsData
                        // The light request is made only when both the house id and the light
                        // section name are non-empty. Otherwise sectionsForLight keeps its
                        // previous state and the problem is only logged.
                        if (houseId.isNotEmpty() && lightSectionName.isNotEmpty()) {
                            // sectionsForLight is marked as loading before the request starts. The
                            // observer then sets it to success with the returned items, or to
                            // error with the thrown error.
                            sectionsForLight.setLoading()
                            // An observer kept from an earlier light request, if there is one, is
                            // passed on here before the new one replaces it at the end of this
                            // block.
                            dashboard.itemsSubscription?.let { previous -> previous.dispose() }
                            val request = (ApiServiceClient(6).service as IDashboards)
                                .getSectionItems(houseId, lightSectionName)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                            val observer = LambdaObserver(
                                { items: List<SectionItem> -> dashboard.itemsData.setSuccess(items) },
                                { error: Throwable -> sectionsForLight.setError(error) },
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                            )
                            // The observer is stored after subscribing, so that the next pass
                            // through this branch can find it as the previous one.
                            request.subscribe(observer)
                            dashboard.itemsSubscription = observer
                        } else {
                            AppLog.tree.error("getSectionsForLight empty argument")
                        }
                    }
                    // ERROR and IDLE both hide the placeholder loading. Only ERROR also hides the
                    // services list and may show the dialog.
                    ResourceStatus.ERROR, ResourceStatus.IDLE -> {
                        if (it.status == ResourceStatus.ERROR) {
                            binding.servicesList.visibility = View.GONE

                            // At most one error dialog is shown until the next success resets
                            // errorDialogShown, and none is shown in local mode. Any earlier
                            // dialog is dismissed before the new one is stored.
                            if (errorDialogShown.not() && SslSocketFactoryProvider.deviceSettings.isSlApi().not()) {
                                errorDialogShown = true
                                errorDialog?.dismiss()
                                val dialog = TwoButtonDialog(
                                    context = requireContext(),
                                    title = getString(R.string.error),
                                    summary = getString(R.string.loading_services_error),
                                    leftButtonText = getString(R.string.ok_string),
                                    rightButtonText = null
                                ).apply {
                                    setLeftClickListener {
                                        dismiss()
                                    }
                                }
                                errorDialog = dialog
                                // The dialog is built with no right button and shown in
                                // single-button form; its only button just dismisses it.
                                dialog.showSingleButton()
                            }
                        }
                        loadingPlaceholder.setLoadingVisible(false)
                    }
                    else -> {}
                }
                // Runs whatever the status, including the unmatched statuses handled by the empty
                // else.
                updateLoadingIndicator()
            }
            3 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.ERROR -> {
                        it.error?.let { error ->
                            AppLog.tree.warn("handleRoomStateData: %s", error.message)
                        }
                    }
                    ResourceStatus.DELETE -> {
                        AppLog.tree.debug("handleRoomStateData DELETE %s", it.data)
                        // A DELETE result must carry a non-null Room; the room is removed from the
                        // pager by its id.
                        roomsCollectionPagerAdapter.removeRoom((it.data!! as Room).id)
                    }
                    else -> {}
                }
            }
            4 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        val list = it.data as List<ComfortProblem>? ?: emptyList()
                        // A non-empty problem list is set on every section of type COMFORT. Each
                        // such section is refreshed and smoothly scrolled into view at its index.
                        if (list.isNotEmpty()) {
                            for (section in servicesAdapter.sections) {
                                if (section.sectionType == "COMFORT") {
                                    servicesAdapter.comfortProblems = list
                                    // indexOf returns the first equal section, so the index
                                    // matches the loop position unless two sections compare equal.
                                    val indexOf = servicesAdapter.sections.indexOf(section)
                                    servicesAdapter.refreshSection(indexOf)
                                    val fragment = servicesAdapter.fragment
                                    fragment.smoothScroller.setTargetPosition(indexOf)
                                    fragment.binding.servicesList.layoutManager!!
                                        .startSmoothScroll(fragment.smoothScroller)
                                }
                            }
                        } else if (servicesAdapter.comfortProblems.isNotEmpty()) {
                            servicesAdapter.comfortProblems = emptyList()
                            var indexOf = -1
                            for (section in servicesAdapter.sections) {
                                if (section.sectionType == "COMFORT") {
                                    indexOf = servicesAdapter.sections.indexOf(section)
                                    break
                                }
                            }
                            servicesAdapter.refreshSection(indexOf)
                        }
                    }
                    else -> {
                        AppLog.tree.debug("Load indication")
                    }
                }
            }
            5 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        val list = it.data as List<*>? ?: emptyList<Any>()
                        for (section in servicesAdapter.sections) {
                            if (section.sectionType == "COMFORT") {
                                // comfortNormal becomes true when the result has any entries. For
                                // example, an empty list sets it to false before the section is
                                // refreshed.
                                servicesAdapter.comfortNormal = list.isNotEmpty()
                                val indexOf = servicesAdapter.sections.indexOf(section)
                                servicesAdapter.refreshSection(indexOf)
                            }
                        }
                    }
                    else -> {}
                }
            }
            6 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        // The cameras tab loads its rooms and cameras into the same holder (a
                        // pair, ResultObserver case 3): those are not the light items.
                        if (it.data is kotlin.Pair<*, *>) return
                        val list = it.data as List<*>? ?: emptyList<Any>()
                        for (section in servicesAdapter.sections) {
                            if (section.sectionType == "LIGHT") {
                                // The LIGHT section is marked available exactly when the loaded
                                // light items are non-empty.
                                servicesAdapter.available = list.isNotEmpty()
                                val indexOf = servicesAdapter.sections.indexOf(section)
                                servicesAdapter.refreshSection(indexOf)
                            }
                        }
                    }
                    else -> {}
                }
            }
            7 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        val guardDevices = it.data as GuardDevicesNew?
                        servicesAdapter.guardAvailable = (
                            guardDevices != null && guardDevices.hasDevices()
                        )
                    }
                    ResourceStatus.ERROR -> {
                        val error = it.error
                        // Only a message containing one of these two zone texts marks guard as
                        // unavailable. For example, "Zone not found" gives false, while a timeout
                        // message or a null error gives true.
                        val zoneMissing = if (error != null && error.message != null) {
                            error.message!!.contains("Not found divided zone") ||
                                error.message!!.contains("Zone not found")
                        } else {
                            false
                        }
                        servicesAdapter.guardAvailable = !zoneMissing
                    }
                    else -> {
                        AppLog.tree.debug("handleGuardDevicesData LOADING")
                    }
                }
            }
            8 -> {
                it as Resource<*>
                val logger = AppLog.tree
                logger.info("handleHouseInfo")
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        logger.debug(
                            "handleHouseInfo isContainsDevices %s",
                            homeViewModel.getSelectedHouseInfo().isContainsDevices
                        )
                        updateLoadingIndicator()
                    }
                    ResourceStatus.ERROR -> {
                        logger.exception(it.error)
                        // A failed house-info load reloads devices only if devices were loaded
                        // before and neither the house nor the rooms are still loading.
                        if (devicesLoaded &&
                            !isHouseLoading() &&
                            !isRoomsLoading()
                        ) {
                            clearOverlays()
                            loadDevices()
                        }
                    }
                    else -> {}
                }
            }
            9 -> {
                it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        AppLog.tree.debug("handleRoomsStateData")
                        // The rooms are stored first, because getRoomsWithFavorite builds the
                        // pager list from homeViewModel.rooms. finishUpdate runs only when data is
                        // present.
                        it.data?.let { rooms ->
                            homeViewModel.rooms = rooms as List<Room>
                            roomsCollectionPagerAdapter.replaceRooms((homeViewModel.getRoomsForDisplay() as List<Room>))
                            finishUpdate()
                        }
                    }
                    ResourceStatus.ERROR -> {
                        AppLog.tree.error(it.error)
                    }
                    else -> {
                        AppLog.tree.debug("handleRoomsStateData LOADING")
                    }
                }
            }
            10 -> {
                it as Resource<*>
                // The payload is a string resource id, read through Number and converted to Int
                // for getString.
                if (it.isSuccess && it.data != null) {
                    // The status is reset before the snackbar is shown, so this same Resource no
                    // longer carries SUCCESS status if it is delivered again.
                    it.status = ResourceStatus.IDLE
                    SnackbarFactory.make(
                        binding.root,
                        getString((it.data as Number).toInt()),
                        0,
                        resources.getDrawable(R.drawable.ic_symbol_xmark, null),
                        Orientation.HORIZONTAL,
                        null,
                        SnackbarMargins(0, 0, 0, 12),
                        Edge.BOTTOM,
                        null,
                        true
                    ).show()
                }
            }
            11 -> {
                // The list content is not used; any new list only refreshes the loading indicator.
                it as List<*>
                updateLoadingIndicator()
            }
            12 -> {
                it as Resource<*>
                if (it.status == ResourceStatus.SUCCESS) {
                    val cameras = camerasViewModel.cameras
                    // The cameras from the cameras view model are assigned to the devices view
                    // model before devices are reloaded.
                    devicesViewModel.cameras = cameras
                    if (!cameras.isNullOrEmpty()) {
                        loadDevices()
                        val currentDeviceState = devicesViewModel.ruleState.value
                        // While the startup chain has not settled, overlays are cleared only when
                        // house info and rule state are both successful and nothing is still
                        // loading.
                        if (!StartupBootstrap.isChainSettled()) {
                            val currentHouseState = homeViewModel.houseInfosState.value
                            val houseDone = currentHouseState?.isSuccess == true
                            val deviceDone = currentDeviceState?.isSuccess == true
                            if (houseDone && deviceDone && !isHouseLoading() && !isRoomsLoading()) {
                                clearOverlays()
                            }
                        }
                    }
                    updateLoadingIndicator()
                }
                finishUpdate()
            }
            13 -> {
                it as Resource<*>
                if (it.isSuccess) {
                    val safe = it.data as List<*>? ?: emptyList<Any>()
                    if (safe.isEmpty()) {
                        loadingPlaceholder.setLoadingVisible(false)
                        binding.storiesList.isVisible = false
                    } else {
                        // At most seven stories are submitted. For example, 10 loaded stories show
                        // the first 7, and 3 show all 3.
                        val list = safe.subList(0, min(safe.size, 7))
                        storiesAdapter.submitList(list as List<Story>, null)
                        binding.storiesList.isVisible = true
                        loadingPlaceholder.setLoadingVisible(true)
                    }
                } else if (it.isError) {
                    binding.storiesList.isVisible = false
                    loadingPlaceholder.setLoadingVisible(false)
                }
                updateLoadingIndicator()
            }
            14 -> {
                it as Resource<*>
                if (it.isSuccess) {
                    val data = it.data as List<Story>? ?: emptyList()
                    // The hint is shown when any story has at least one group with items. An empty
                    // or null list hides it.
                    binding.devicesHint.isVisible = data.any { story ->
                        story.pages.any { group -> group.banners.isNotEmpty() }
                    }
                }
            }
            15 -> {
                // This value may be null, and then no retry happens. Groups are retried for the
                // current house only on success.
                it as Resource<*>?
                if (it?.isSuccess == true) {
                    deviceGroupsViewModel.retryGroups(homeViewModel.getCurrentHouseId())
                }
            }
            else -> { it as Resource<*>
                when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        (it.data as Pair<*, *>?)?.let { pairData ->
                            devicesLoaded = true
                            // firstLoadTime equal to 0 means the timer has not started, so it
                            // starts exactly once, on the first success or error.
                            if (firstLoadTime == 0L) {
                                firstLoadTime = SystemClock.uptimeMillis()
                                startLoadTimer()
                            }
                            binding.emptyDevices.visibility = View.GONE

                            val devices = pairData.first as List<*>
                            val _rooms = pairData.second as List<Room>

                            AppLog.tree.info(
                                "handleDevicesWithRoomsStateData houses %s devices %s",
                                _rooms.size,
                                devices.size
                            )

                            // ruleStateIdle is true only when the startup chain has settled and
                            // there are neither devices nor cameras. In that empty case, overlays
                            // are kept unless the rooms header is hidden.
                            val ruleStateIdle = StartupBootstrap.chainSettled.get() &&
                                devices.isEmpty() && camerasViewModel.cameras.isEmpty()
                            val houseStateSuccess = homeViewModel.houseInfosState.value?.isSuccess == true
                            // Overlays are cleared when the rooms header is hidden. They are also
                            // cleared when the house info has loaded, nothing is loading and the
                            // house is not in the empty settled state. For example, a visible
                            // header with 0 devices and 0 cameras after settling keeps them.
                            if (!binding.roomsHeader.isVisible || (!ruleStateIdle && houseStateSuccess &&
                                    !isHouseLoading() && !isRoomsLoading())
                            ) {
                                clearOverlays()
                            }

                            // The rooms must be stored before getRoomsWithFavorite is called
                            // below. The adapter is attached to the pager only once, when it has
                            // none.
                            homeViewModel.rooms = _rooms
                            applyRouter(devicesViewModel.findRouter())
                            roomsCollectionPagerAdapter.replaceRooms((homeViewModel.getRoomsForDisplay() as List<Room>))
                            if (binding.roomsPager.adapter == null) {
                                binding.roomsPager.adapter = roomsCollectionPagerAdapter
                            }
                            updateLoadingIndicator()
                            binding.roomsSection.visibility =
                                if (compactMode) View.GONE else View.VISIBLE
                        }
                    }
                    ResourceStatus.ERROR -> {
                        it.error?.let { error ->
                            AppLog.tree.warn("handleDevicesWithRoomsStateData: %s", error.message)
                        }
                        clearOverlays()
                        if (firstLoadTime == 0L) {
                            firstLoadTime = SystemClock.uptimeMillis()
                            startLoadTimer()
                        }
                        // The empty-devices view appears only if devices have never loaded and the
                        // devices and cameras are both null or empty. An error after a successful
                        // load leaves it hidden.
                        if (!devicesLoaded &&
                            (devicesViewModel.devices.isNullOrEmpty() && camerasViewModel.cameras.isEmpty())
                        ) {
                            binding.emptyDevices.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        // Any other status, such as loading, hides the empty-devices view.
                        binding.emptyDevices.visibility = View.GONE
                        AppLog.tree.debug("handleDevicesWithRoomsStateData LOADING")
                    }
                }
                // Runs after every status, so success, error and loading all finish the update.
                finishUpdate()
            }
        } }
    }
}
