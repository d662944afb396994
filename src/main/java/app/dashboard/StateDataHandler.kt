/*
 * Turns one-argument callbacks from several screens into a single callable that dispatches on a
 * fixed integer. Each instance stores a receiver and a classId. invoke casts the incoming value
 * and the receiver to the types that branch expects, then updates that screen. The device-list
 * branches (1–6) share state on HomeDevicesFragment. The favourites view reads tempGroups, which
 * branch 1 fills, and tempDevices, which branch 6 fills. Because each branch checks the other's
 * list, whichever result arrives second decides whether the no-favourites view shows.
 */
package app.dashboard

import io.reactivex.android.schedulers.AndroidSchedulers
import app.common.screen.BaseActivity
import callbacks.SaveCallback
import checks.NullChecks
import core.AppSettings
import dialogactions.DialogButtonAction
import dialogs.InfoDialog
import disposal.DisposableSlots
import groupcards.ToggleCompleteAction
import grouperrors.ToggleErrorCallback
import app.home2.HomeViewModel
import app.hub.models.HouseCard
import app.hub.models.HouseRole
import app.hub.models.RemovalResult
import app.hub.models.RoomDevice
import house.VoiceSettings
import feature.settings.group.GroupDevicePickerFragment
import feature.settings.group.GroupSettingsFragment
import feature.settings.group.HouseInfoFragment
import feature.settings.group.HouseRemovalHandler
import feature.settings.group.RoomSummaryFragment
import housesettings.SaveErrorHandler
import housesettings.ScreenActionReference
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.FunctionReference
import loaders.LoadGroupsAction
import logging.Logger
import observers.CallbackObserver
import operators.DelayedTask
import operators.MainThreadObserver
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import reporting.ErrorWrapper
import schedulers.WorkSchedulers
import app.resource.Resource
import app.resource.ResourceStatus

/**
 * Function reference whose [classId] selects which bound receiver handles the incoming value.
 */
class StateDataHandler : FunctionReference, (Any?) -> Any? {
    /**
     * Set once at construction and never changed. Values 0 to 13 have their own branch in invoke.
     * Any other value falls through to the BaseActivity server-availability branch.
     */
    val classId: Int

    /**
     * General constructor that passes every reference detail straight to FunctionReference and
     * takes classId explicitly. Branches whose receiver is not a DeviceGroupsViewModel or a
     * HomeDevicesFragment can only be reached through it.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        classId: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        // Only classId decides what invoke does. The name and signature given to the superclass
        // are metadata and play no part in dispatch.
        this.classId = classId
    }

    /**
     * Binds a DeviceGroupsViewModel receiver with arity 1 and fixes classId to 0, so invoke runs
     * the group-toggle branch.
     */
    constructor(viewModel: Any?) : super(
        1,
        viewModel,
        DeviceGroupsViewModel::class.java,
        "toggle",
        "toggle(Lorg/cyberix/android/app/smart_home/ui/activity/main/fragments/home/DeviceGroupCard;)V",
        0
    ) {
        this.classId = 0
    }

    /**
     * The name and signature are picked from classId: 2 to 6 map to their handlers, and any other
     * value, including 1, records handleDevicesData. classId itself is stored unchanged.
     */
    constructor(fragment: HomeDevicesFragment, classId: Int) : super(
        1,
        fragment,
        HomeDevicesFragment::class.java,
        when (classId) {
            2 -> "handleDeviceData"
            3 -> "handleNeedUpdateRouter"
            4 -> "changeLocationData"
            5 -> "handleCamerasPanelIsHided"
            6 -> "handleCameras"
            else -> "handleDevicesData"
        },
        when (classId) {
            2 -> "handleDeviceData(Lorg/cyberix/android/core/model/StateData;)V"
            3 -> "handleNeedUpdateRouter(Lorg/cyberix/android/core/model/StateData;)V"
            4 -> "changeLocationData(Lorg/cyberix/android/core/model/StateData;)V"
            5 -> "handleCamerasPanelIsHided(Lorg/cyberix/android/core/model/StateData;)V"
            6 -> "handleCameras(Lorg/cyberix/android/core/model/StateData;)V"
            else -> "handleDevicesData(Lorg/cyberix/android/core/model/StateData;)V"
        },
        0
    ) {
        this.classId = classId
    }

    /**
     * Each branch casts obj and receiver to the types it needs, so a mismatched pair throws
     * ClassCastException. Every branch returns Unit except 7, which returns whatever
     * onDevicePicked returns.
     */
    override fun invoke(obj: Any?): Any? {
        when (classId) {
            0 -> {
                val card = obj as DeviceGroupCard
                val viewModel = receiver as DeviceGroupsViewModel
                // Reads houseId once so the same value picks the API provider and is passed to the
                // toggle request.
                val houseId = viewModel.houseId
                val disposables = viewModel.disposables
                // The request is subscribed on the IO scheduler and observed on the main scheduler
                // through MainThreadObserver. Completion and error callbacks therefore never run
                // on the IO thread.
                val request = DeviceGroupRequests.toggle(viewModel.apiProvider(houseId), houseId, card)
                    .subscribeOn(WorkSchedulers.IO)
                val mainScheduler = AndroidSchedulers.mainThread()
                val onComplete = ToggleCompleteAction(card, 1)
                val errorCallback = ToggleErrorCallback(3, card)
                // The error callback is wrapped in ConsumerAdapter so CallbackObserver receives it
                // as its error consumer. Completion goes to ToggleCompleteAction.
                val onError = ConsumerAdapter(0, errorCallback)
                val observer = CallbackObserver(onError, onComplete)
                try {
                    // A NullPointerException from subscribe is rethrown as is. Any other Throwable
                    // is converted by ErrorWrapper into a NullPointerException, so only that
                    // exception type leaves this call.
                    request.subscribe(MainThreadObserver(observer, mainScheduler))
                } catch (e: NullPointerException) {
                    throw e
                } catch (e: Throwable) {
                    throw ErrorWrapper.toNullPointerException(
                        e, e, "Actually not, but can't pass out an exception otherwise...", e
                    )
                }
                // The observer is added to the view model's disposables only after subscribe
                // returns. If subscribe throws, the observer is never registered.
                disposables.add(observer)
                return Unit
            }
            1 -> {
                val resource = obj as Resource<*>
                val fragment = receiver as HomeDevicesFragment
                // Only SUCCESS results are handled. Loading or error resources fall through and
                // return Unit with no change.
                if (resource.status == ResourceStatus.SUCCESS) {
                    // Rooms are fetched up front but only used by the favourites and location
                    // branches, each of which asserts they are non-null.
                    val rooms = HomeViewModel.getInstance().getRooms()
                    val devices = resource.data as List<Device>?
                    if (devices != null) {
                        for (device in devices) {
                            // Example: with devices [router, lamp] and routerUpdateLiveData
                            // holding data true, the router's status becomes NEED_UPDATE and the
                            // lamp is untouched. If that LiveData has no value or null data,
                            // needUpdate is false and nothing changes.
                            if (device.isClassType(EDeviceClassType.ROUTER)) {
                                val routerUpdate = fragment.devicesViewModel.routerUpdateLiveData.value
                                val needUpdate = routerUpdate?.data as Boolean? ?: false
                                if (needUpdate) {
                                    device.status = DeviceStatus.NEED_UPDATE
                                }
                            }
                        }
                        // An empty currentLocationId selects the branch that schedules a group
                        // load and refreshes the ungrouped list, rather than filtering by
                        // location.
                        if (fragment.currentLocationId.length == 0) {
                            fragment.pendingRefresh = true
                            val groupsViewModel = fragment.deviceGroupsViewModel
                            // A load is considered only while the groups state LiveData has no
                            // value yet.
                            if (groupsViewModel.stateLiveData.value == null) {
                                val pendingLoad = groupsViewModel.pendingLoad
                                // Load the groups after a short delay unless a load is already pending
                                if (pendingLoad == null || pendingLoad.isDisposed()) {
                                    val houseId = groupsViewModel.houseId
                                    // The load runs after a delay of 1000 milliseconds on the view
                                    // model's scheduler. Both arguments are null-checked before
                                    // any work is created.
                                    val unit = TimeUnit.MILLISECONDS
                                    val scheduler = groupsViewModel.scheduler
                                    NullChecks.requireNonNull(unit, "unit is null")
                                    NullChecks.requireNonNull(scheduler, "scheduler is null")
                                    val loadAction = LoadGroupsAction(groupsViewModel, 24, houseId)
                                    val observer = CallbackObserver(loadAction)
                                    try {
                                        val task = DelayedTask(observer)
                                        // onSubscribe gives the observer the task before
                                        // scheduling, so the observer already holds it by the time
                                        // the timer can fire.
                                        observer.onSubscribe(task)
                                        // The handle returned by scheduleDirect is passed to the
                                        // task through DisposableSlots.replace.
                                        DisposableSlots.replace(task, scheduler.scheduleDirect(task, 1000L, unit))
                                    } catch (e: NullPointerException) {
                                        throw e
                                    } catch (e: Throwable) {
                                        throw ErrorWrapper.toNullPointerException(
                                            e, e, "Actually not, but can't pass out an exception otherwise...", e
                                        )
                                    }
                                    groupsViewModel.disposables.add(observer)
                                    // Storing the observer as pendingLoad lets the next call see
                                    // an undisposed load. That skips scheduling, so repeated
                                    // successes within the delay produce a single load.
                                    groupsViewModel.pendingLoad = observer
                                }
                            }
                            fragment.updateUngroupedDevices()
                        } else if (fragment.currentLocationId == "FAVORITE_GROUP_POSITION") {
                            // tempGroups is rebuilt from scratch each time. It holds favourite
                            // non-camera devices, while favourite cameras come from branch 6 in
                            // tempDevices.
                            fragment.tempGroups = ArrayList()
                            for (device in devices) {
                                if (device.isFavorite && !device.isCamera()) {
                                    fragment.tempGroups.add(device)
                                }
                            }
                            // The empty-favourites view is shown (0) only when there are no
                            // favourite devices, no favourite cameras and AppSettings reports no
                            // other favourites. Otherwise it is hidden (8).
                            if (fragment.tempGroups.isEmpty() && fragment.tempDevices.isEmpty() && !AppSettings.hasOtherFavorites()) {
                                fragment.setViewVisibilityAnimated(fragment.noFavoriteDevices, 0)
                            } else {
                                fragment.setViewVisibilityAnimated(fragment.noFavoriteDevices, 8)
                            }
                            // rooms must be non-null here; the !! throws otherwise.
                            fragment.updateDevices(fragment.tempGroups, rooms!!)
                        } else {
                            val locationDevices = ArrayList<Device>()
                            for (device in devices) {
                                // Devices match when their location string contains the current
                                // id, and cameras are excluded. Branch 6 instead requires an exact
                                // location match for cameras.
                                if (device.getDeviceLocation().contains(fragment.currentLocationId) && !device.isCamera()) {
                                    locationDevices.add(device)
                                }
                            }
                            fragment.updateNoRoomDevicesVisibility()
                            fragment.updateDevices(locationDevices, rooms!!)
                        }
                    } else {
                        // A successful resource with null data only logs. The list is left as it
                        // was.
                        Logger.log("devices is null")
                    }
                }
                return Unit
            }
            2 -> {
                val resource = obj as Resource<*>
                val fragment = receiver as HomeDevicesFragment
                if (resource.status == ResourceStatus.SUCCESS) {
                    val data = resource.data
                    if (data != null) {
                        val device = data as Device
                        // Cameras are skipped, so a single-device update only reaches the adapter
                        // for non-camera devices.
                        if (!device.isCamera()) {
                            fragment.devicesAdapter.updateDevice(device)
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val resource = obj as Resource<*>
                val fragment = receiver as HomeDevicesFragment
                // Uses isSuccess() instead of comparing status, but likewise ignores every
                // non-success result.
                if (resource.isSuccess()) {
                    val data = resource.data
                    if (data != null) {
                        val needUpdate = data as Boolean
                        // Nothing happens unless the flag is true and findRouter returns a router.
                        // The router is then marked NEED_UPDATE and redrawn through the adapter.
                        val router = fragment.devicesViewModel.findRouter()
                        if (needUpdate && router != null) {
                            router.status = DeviceStatus.NEED_UPDATE
                            fragment.devicesAdapter.updateDevice(router)
                        }
                    }
                }
                return Unit
            }
            4 -> {
                val resource = obj as Resource<*>
                val fragment = receiver as HomeDevicesFragment
                if (resource.status == ResourceStatus.SUCCESS) {
                    val data = resource.data
                    if (data != null) {
                        val locationId = data as String
                        // Updates for locations other than the one on screen are ignored.
                        if (locationId == fragment.currentLocationId) {
                            val devicesAdapter = fragment.devicesAdapter
                            // The adapter gets a fresh copy of the current rooms, then every row
                            // is rebound. For example, with 5 devices the range is positions 0 to
                            // 4.
                            devicesAdapter.rooms = ArrayList(HomeViewModel.getInstance().getRooms())
                            devicesAdapter.notifyItemRangeChanged(0, devicesAdapter.devices.size)
                        }
                    }
                }
                return Unit
            }
            5 -> {
                val resource = obj as Resource<*>
                val fragment = receiver as HomeDevicesFragment
                if (resource.isSuccess()) {
                    val data = resource.data
                    if (data != null) {
                        // The first delivery passes wasInitialized as false. Every later one
                        // passes true, because the flag is set right after.
                        fragment.cameraPanelView.setPanelHidden(data as Boolean, fragment.wasInitialized)
                        fragment.wasInitialized = true
                    }
                }
                return Unit
            }
            6 -> {
                val resource = obj as Resource<*>
                val fragment = receiver as HomeDevicesFragment
                if (resource.status == ResourceStatus.SUCCESS) {
                    // The camera list comes from camerasViewModel, not from the resource. The
                    // resource only signals that it is ready.
                    val cameras = fragment.camerasViewModel.cameras
                    if (cameras != null && !cameras.isEmpty()) {
                        // The panel visibility values 0 and 8 match the visible and gone values
                        // assigned to the binding views in branch 10.
                        if (fragment.currentLocationId.length == 0) {
                            fragment.setViewVisibilityAnimated(fragment.cameraPanelView, 0)
                            fragment.updateCameraList(cameras)
                        } else if (fragment.currentLocationId == "FAVORITE_GROUP_POSITION") {
                            // tempDevices is rebuilt with favourite cameras only. Branch 1 reads
                            // it when deciding whether to show the empty-favourites view.
                            fragment.tempDevices = ArrayList()
                            for (camera in cameras) {
                                if (camera.isFavorite()) {
                                    fragment.tempDevices.add(camera)
                                }
                            }
                            if (fragment.tempDevices.isEmpty()) {
                                // With no favourite cameras, the empty-favourites view still shows
                                // only if tempGroups is also empty and there are no other
                                // favourites. The camera panel is hidden in either case.
                                if (fragment.tempGroups.isEmpty() && !AppSettings.hasOtherFavorites()) {
                                    fragment.setViewVisibilityAnimated(fragment.noFavoriteDevices, 0)
                                } else {
                                    fragment.setViewVisibilityAnimated(fragment.noFavoriteDevices, 8)
                                }
                                fragment.setViewVisibilityAnimated(fragment.cameraPanelView, 8)
                            } else {
                                fragment.setViewVisibilityAnimated(fragment.noFavoriteDevices, 8)
                                fragment.setViewVisibilityAnimated(fragment.cameraPanelView, 0)
                                fragment.updateCameraList(fragment.tempDevices)
                            }
                        } else {
                            val locationCameras = ArrayList<CameraCommon>()
                            for (camera in cameras) {
                                // Cameras need an exact location match. If none match, the panel
                                // is hidden instead of showing an empty list.
                                if (camera.getDeviceLocation() == fragment.currentLocationId) {
                                    locationCameras.add(camera)
                                }
                            }
                            if (locationCameras.isEmpty()) {
                                fragment.setViewVisibilityAnimated(fragment.cameraPanelView, 8)
                            } else {
                                fragment.setViewVisibilityAnimated(fragment.cameraPanelView, 0)
                                fragment.updateCameraList(locationCameras)
                            }
                        }
                    } else {
                        // A null or empty camera list hides the panel whatever location is
                        // selected.
                        Logger.log("cameras is null or empty")
                        fragment.setViewVisibilityAnimated(fragment.cameraPanelView, 8)
                    }
                    // Runs after every successful camera result, whichever location branch ran.
                    fragment.updateNoRoomDevicesVisibility()
                }
                return Unit
            }
            7 -> {
                // Delegates to GroupDevicePickerFragment and returns its result rather than Unit.
                return GroupDevicePickerFragment.onDevicePicked(receiver as GroupDevicePickerFragment, obj as RoomDevice)
            }
            8 -> {
                val voiceEnabled = obj as Boolean
                val fragment = receiver as GroupSettingsFragment
                val settings = fragment.settings
                // Nothing is done until both the settings and their voice part are loaded.
                if (settings != null) {
                    val voice = settings.voice
                    if (voice != null) {
                        val unavailableMessage = settings.voiceUnavailableMessage
                        // While a save is in progress the switch is set back to the stored voice
                        // state, so the user's change is discarded and not queued.
                        if (fragment.isSaving) {
                            fragment.setItemChecked(fragment.requireBinding().voiceItem, voice.voiceEnabled, false)
                        } else if (voiceEnabled && unavailableMessage != null) {
                            fragment.setItemChecked(fragment.requireBinding().voiceItem, false, false)
                            if (fragment.isAdded) {
                                val activity = fragment.activity
                                // The dialog is created only when the fragment is added and its
                                // activity is neither finishing nor destroyed.
                                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                                    val shownDialog = fragment.voiceUnavailableDialog
                                    // A dialog already on screen is not stacked. A new one is
                                    // built only if none exists or the last one was dismissed.
                                    if (shownDialog == null || !shownDialog.isShowing()) {
                                        val context = fragment.requireContext()
                                        val title = fragment.getString(R.string.feature_settings_group_settings_voice_unavailable)
                                        val buttonText = fragment.getString(R.string.feature_settings_group_settings_ok)
                                        val dialog = InfoDialog(context, title, unavailableMessage, buttonText)
                                        dialog.onButtonClick = DialogButtonAction(dialog, 20)
                                        fragment.voiceUnavailableDialog = dialog
                                        dialog.show()
                                    }
                                }
                            }
                        } else {
                            val soundEnabled = voice.soundEnabled
                            // Saves a copy of the settings whose voice keeps the current sound
                            // flag and takes the new voice flag.
                            fragment.saveSettings(settings.copy(voice = VoiceSettings(soundEnabled, voiceEnabled)), SaveCallback(4))
                        }
                    }
                }
                return Unit
            }
            9 -> {
                // Handles the sound switch with the same saving guard as voice, but with no
                // unavailable-message check.
                val soundEnabled = obj as Boolean
                val fragment = receiver as GroupSettingsFragment
                val settings = fragment.settings
                if (settings != null) {
                    val voice = settings.voice
                    if (voice != null) {
                        if (fragment.isSaving) {
                            val currentSound = voice.soundEnabled
                            // A null stored sound flag leaves the switch untouched while saving.
                            if (currentSound != null) {
                                fragment.setItemChecked(fragment.requireBinding().soundItem, currentSound, false)
                            }
                        } else {
                            val voiceEnabled = voice.voiceEnabled
                            // Saves a copy with the new sound flag and the stored voice flag. For
                            // example, turning sound off with voice on gives VoiceSettings(false,
                            // true).
                            fragment.saveSettings(settings.copy(voice = VoiceSettings(soundEnabled, voiceEnabled)), SaveCallback(4))
                        }
                    }
                }
                return Unit
            }
            10 -> {
                val card = obj as HouseCard
                val fragment = receiver as HouseInfoFragment
                // The card is stored on the fragment before any view update, so later reads of
                // houseCard see this value.
                fragment.houseCard = card
                // The remote actions show only when neither NO_DEVICES nor
                // show_local_house_actions is set. For example, with NO_DEVICES false and
                // show_local_house_actions true, the remote actions are hidden.
                fragment.binding!!.remoteHouseActions.visibility =
                    if (!(fragment.requireActivity() as HouseInfoActivity).intent.getBooleanExtra("NO_DEVICES", false) &&
                        !(fragment.requireActivity() as HouseInfoActivity).intent.getBooleanExtra("show_local_house_actions", false)
                    ) 0 else 8
                // The local actions show only when NO_DEVICES is false and
                // show_local_house_actions is true. So at most one of the two action groups is
                // visible, and NO_DEVICES hides both.
                fragment.binding!!.localHouseActions.visibility =
                    if (!(fragment.requireActivity() as HouseInfoActivity).intent.getBooleanExtra("NO_DEVICES", false) &&
                        (fragment.requireActivity() as HouseInfoActivity).intent.getBooleanExtra("show_local_house_actions", false)
                    ) 0 else 8
                val counters = card.counters
                // Owners see the members item and, when findHub returns a hub, the hub item. The
                // remove button's text also depends on ownership.
                val isOwner = card.role == HouseRole.OWNER
                fragment.binding!!.membersItem.visibility = if (isOwner) 0 else 8
                fragment.binding!!.hubItem.visibility = if (isOwner && fragment.findHub() != null) 0 else 8
                fragment.binding!!.removeHouseButton.setText(if (isOwner) R.string.delete_house else R.string.unbound_house)
                fragment.binding!!.header.title.text = card.name
                // The groups counter counts the card's groups list. The other counters come from
                // the card's counters object.
                HouseInfoFragment.setCounter(fragment.binding!!.groupsItem, R.string.groups, card.groups.size)
                HouseInfoFragment.setCounter(fragment.binding!!.devicesItem, R.string.devices, counters.devicesCount)
                HouseInfoFragment.setCounter(fragment.binding!!.camerasItem, R.string.cameras, counters.camerasCount)
                HouseInfoFragment.setCounter(fragment.binding!!.controllersItem, R.string.controllers, counters.controllersCount)
                val activity = fragment.requireActivity() as HouseInfoActivity
                // The progress overlay is hidden only when the activity's fragment back stack is
                // empty.
                if (activity.supportFragmentManager.backStackEntryCount == 0) {
                    activity.progressOverlay?.hide()
                }
                return Unit
            }
            11 -> {
                (receiver as HouseRemovalHandler).onRemovalResult(obj as RemovalResult)
                // Branches 11 and 12 behave identically: both forward the removal result to the
                // handler.
                return Unit
            }
            12 -> {
                (receiver as HouseRemovalHandler).onRemovalResult(obj as RemovalResult)
                return Unit
            }
            13 -> {
                val name = obj as String
                val fragment = receiver as RoomSummaryFragment
                // Both change sets are read before deciding whether the screen closes or saves.
                val secondaryChanges = fragment.secondaryChanges
                val primaryChanges = fragment.primaryChanges
                // When shouldCloseImmediately is true, the activity finishes without saving either
                // set.
                if (fragment.shouldCloseImmediately()) {
                    fragment.requireActivity().finish()
                } else {
                    // With nothing to save, the activity finishes. Neither save below runs, since
                    // both sets are empty.
                    if (primaryChanges.isEmpty() && secondaryChanges.isEmpty()) {
                        fragment.requireActivity().finish()
                    }
                    if (!primaryChanges.isEmpty()) {
                        // Primary changes are saved under the given name. filterChanges splits
                        // them by its boolean flag into two lists.
                        fragment.requireViewModel().saveChanges(
                            name,
                            RoomSummaryFragment.filterChanges(primaryChanges, false),
                            RoomSummaryFragment.filterChanges(primaryChanges, true),
                            ScreenActionReference(0, fragment, RoomSummaryFragment::class.java, "closeScreen", "closeScreen()V", 0, 4),
                            SaveErrorHandler(fragment, 4)
                        )
                    }
                    if (!secondaryChanges.isEmpty()) {
                        // Secondary changes are saved with an empty name. Their close reference
                        // and error handler differ from the primary save only in the last
                        // argument, so each save reports through its own instances.
                        fragment.requireViewModel().saveChanges(
                            "",
                            RoomSummaryFragment.filterChanges(secondaryChanges, false),
                            RoomSummaryFragment.filterChanges(secondaryChanges, true),
                            ScreenActionReference(0, fragment, RoomSummaryFragment::class.java, "closeScreen", "closeScreen()V", 0, 5),
                            SaveErrorHandler(fragment, 5)
                        )
                    }
                }
                return Unit
            }
            else -> {
                (receiver as BaseActivity).setServerAvailability(obj as Boolean)
                // Any classId without its own branch lands here and reports server availability to
                // a BaseActivity receiver.
                return Unit
            }
        }
    }
}
