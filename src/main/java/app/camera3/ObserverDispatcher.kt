/*
 * Routes observed values to screen handlers. One function reference is built per subscription with
 * a bound receiver and a callbackIndex, and invoke switches on that index. Each branch casts both
 * the value and the receiver to the types that branch expects. Most branches take a Resource and
 * update the receiver's views, adapters and fields according to its SUCCESS, ERROR, LOADING or
 * DELETE status. The camera pairing branches take CameraEvent values and turn them into stage
 * transitions. The dispatcher keeps no state of its own; everything read or written lives on the
 * receiver, and any index above 28 falls through to the events screen branch.
 */
package app.camera3

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import adapters.SimpleListAdapter
import app.archive.ArchiveCacheKey
import app.archive.ArchiveRepository
import bindings.ErrorBarBinding
import bindings.PaymentHistoryBinding
import bindings.SessionHeaderBinding
import bindings.StorageDevicesBinding
import callbacks.SuitableDevicesConsumer
import camerabinding.TimelineMarkers
import app.camera.model.AssociationStage
import app.camera.model.BackendKind
import app.camera.model.CameraEvent
import app.camera.model.CameraState
import app.camera.model.DeviceAdded as DeviceAddedEvent
import app.camera.model.DeviceAssociation as DeviceAssociationEvent
import app.camera.model.DeviceChanged as DeviceChangedEvent
import app.camera.model.DeviceRemoved as DeviceRemovedEvent
import app.camera.model.PairingDevice
import app.camera.model.SettingsAccepted as SettingsAcceptedEvent
import app.resource.Resource
import app.resource.ResourceStatus
import app.chat.ChatButtonController
import controllers.ClickAction
import app.camera.player.CameraDetailsActions
import app.device.ui.EventsFragment
import app.guard.GuardDevicesFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.SubscribeBottomSheetFragment
import listitems.EltexListItemHelpers
import logging.Logger
import pairing.PairingStates
import payments.OrderHistoryAdapter
import app.dispatch6.PaymentDetailsAction2
import app.ui.stage.StageProgressPresenter
import ranges.ArchiveRanges
import sections.ListRow
import sections.RoomHeaderRow
import app.audio.CameraHost
import app.audio.LegacyProcessRunnable
import sorting.ModelComparator
import app.wizard.flow.RegistrationStage
import app.wizard.flow.SetupStage
import app.wizard.flow.StageEvent
import states.ActionClose
import states.ActionNone
import app.camera2.BannerMode
import states.BannersState
import app.camera2.CameraScreenFacts
import app.camera2.CompleteOnLocalCenter
import app.camera2.DeviceConfirmed
import states.LegacyAddedOnline
import states.LegacyAddedWaiting
import states.LegacyChangedOnline
import states.LegacyChangedWaiting
import states.LegacyDone
import states.LegacyNoChange
import states.LegacyRegisterAgain
import states.LoadStatus
import app.camera2.LoadedCamera
import app.camera2.NoteStatusChange
import app.camera2.OpenProcess
import app.camera2.OpenProcessWithDeviceCheck
import app.camera2.PlaybackCueStore
import app.camera2.PlaybackRequestFacts
import app.camera2.RememberAdded
import app.camera2.ShowStage
import states.StageCancelled
import states.StageIgnored
import states.StageReady
import app.camera2.StartPoint
import storage.UsbMediaInfo
import styling.TextStyles
import app.support.ChatAttachmentUrlFunction
import app.support.SupportMappers
import app.support.SupportMessagesUpdater
import app.helpers.AppHelper
import app.util3.AppUtils
import views.ViewBackgrounds

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.FunctionReferenceImpl

import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerServicesActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.home.StorageDevicesActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentHistoryFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixVoiceRecorderView
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessLegacyFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment
import org.cyberix.android.iotapi.entity.account.LoggedIn
import org.cyberix.android.iotapi.entity.camera.UsbMedia
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.EStatusCode
import org.cyberix.android.iotapi.entity.house.GuardDevicesNew
import org.cyberix.android.iotapi.entity.house.GuardModel
import org.cyberix.android.iotapi.entity.house.GuardStatus
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.support.ChatMessage
import org.cyberix.android.iotapi.entity.tariff.Badge
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.OrdersBySubscriptions
import org.cyberix.android.iotapi.net.HouseApi

/** Function reference that routes an observed value to the bound handler selected by [callbackIndex]. */
class ObserverDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val callbackIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, kotlin.Unit> {

    /**
     * Index 15 drives the guard screen's loader, empty state and device container from a Resource
     * of GuardDevicesNew. A pending result with no devices leaves the loader running so that a
     * later emission can finish it, while a settled empty list shows the empty guard state. Only a
     * non-empty list hides the loader, disposes its subscription and reveals the settings button
     * and container. A status other than IN_PROCESS clears the status-changing flag on both the
     * activity and its devices fragment.
     */
    private fun handleGuardActivityDevices(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as GuardActivity
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                // Null data is logged and ignored, so every view stays exactly as it was before
                // this emission.
                val devices = result.data as GuardDevicesNew?
                if (devices == null) {
                    Logger.log.warn("GuardDevices is null")
                    return
                }
                // An empty list still marked pending counts as an intermediate answer, so nothing
                // changes until a settled result arrives; a settled empty list shows the empty
                // guard state instead.
                if (devices.getDevices().isEmpty()) {
                    if (devices.isPending()) {
                        return
                    }
                    receiver.showEmptyGuard()
                    return
                }
                // The loader is hidden and its disposable cancelled before the content is shown.
                // The error path below repeats the same steps without the settings button.
                receiver.guardLoader.setVisibility(8)
                receiver.loaderDisposable?.dispose()
                receiver.guardSettingsButton.setVisibility(0)
                receiver.guardDevicesContainer.setVisibility(0)
                receiver.guardEmptyState.setVisibility(8)
                // The views have already been switched when the status is read, so a null status
                // only skips the flag reset and never hides the devices again.
                val status = devices.getStatus()
                if (status == null) {
                    Logger.log.warn("GuardStatus is null")
                    return
                }
                // While the guard status is still IN_PROCESS the changing flag stays set on both
                // the activity and the fragment; any other code ends the change on both at once.
                if (status.getCode() != EStatusCode.IN_PROCESS) {
                    receiver.isStatusChanging = false
                    receiver.devicesFragment?.setStatusChanging(false)
                }
            }
            ResourceStatus.ERROR -> {
                val error = result.error
                if (error != null) {
                    val message = error.message
                    // These are case-sensitive substring matches on the error message, because the
                    // ignoreCase argument is false. Either phrase is taken to mean the house has
                    // no guard zone, and the empty state is shown instead of the device container.
                    if (message != null && (message.contains("Not found divided zone", false) ||
                            message.contains("Zone not found", false))
                    ) {
                        receiver.showEmptyGuard()
                        return
                    }
                }
                // Any other error, including one with a null error or message, still stops the
                // loader and shows the container, but leaves the settings button's visibility
                // untouched.
                receiver.guardLoader.setVisibility(8)
                receiver.loaderDisposable?.dispose()
                receiver.guardDevicesContainer.setVisibility(0)
                receiver.guardEmptyState.setVisibility(8)
            }
            else -> {}
        }
    }

    /**
     * Index 16 fills the guard devices list grouped by room and binds the house-level guard status
     * into the header. Locally held pending statuses can override a NOT_READY value from the
     * server. An error hides the list, unless it is the divided-zone error, which only clears the
     * groups.
     */
    private fun handleGuardDevices(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as GuardDevicesFragment
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                val devices = result.data as GuardDevicesNew?
                if (devices == null) {
                    Logger.log.warn("handleGuardModelNew: guardDevicesNew is null")
                    return
                }
                val log = Logger.log
                val code = devices.getCode()
                val message = devices.getMessage()
                log.info("handleGuardModelNew " + code + " " + message)
                val list = devices.getDevices()
                // Refreshing stops on every non-null success, including the pending empty result
                // that returns on the next line.
                receiver.mSwipeRefreshLayout.setRefreshing(false)
                if (list.isEmpty() && devices.isPending()) {
                    return
                }
                receiver.mErrorState.setVisibility(8)
                receiver.mRecyclerView.setVisibility(0)
                // The list is sorted in place with ModelComparator(4) before grouping, so the
                // order within each room follows that comparator and the order of rooms follows
                // each room's first appearance.
                list.sortWith(ModelComparator(4))
                // A locally known status newer than the last update replaces a NOT_READY device status
                for (item in list) {
                    val model = item as GuardModel
                    // Both per-device maps are keyed by model id. A missing change time reads as
                    // 0, so a pending status without a recorded time can only win if
                    // lastUpdateTime is negative.
                    val pending = receiver.pendingStatuses.get(model.getId()) as GuardStatus?
                    val changedAt = (receiver.statusChangeTimes.get(model.getId()) as Long?) ?: 0L
                    val lastUpdate = receiver.lastUpdateTime
                    if (pending != null) {
                        val notReady = EStatusCode.NOT_READY
                        // Worked case: the server reports NOT_READY, the pending code is anything
                        // else, and the local change time 1500 is after lastUpdateTime 1000, so
                        // the pending status replaces the model's. With a change time of 1000 or
                        // less, or with a pending code that is also NOT_READY, the server value
                        // stays.
                        if (pending.getCode() == notReady || model.getStatusCode() != notReady || changedAt <= lastUpdate) {
                            continue
                        }
                        model.setStatus(pending)
                    }
                }
                // The house-level status follows the same override rule as each device, using
                // pendingGuardStatus and guardStatusChangeTime against the same lastUpdateTime.
                var status = devices.getStatus()
                val pendingStatus = receiver.pendingGuardStatus
                val statusChangedAt = receiver.guardStatusChangeTime
                val lastUpdate = receiver.lastUpdateTime
                if (status != null) {
                    val notReady = EStatusCode.NOT_READY
                    if (status.getCode() == notReady && pendingStatus != null &&
                        pendingStatus.getCode() != notReady && statusChangedAt > lastUpdate
                    ) {
                        status = pendingStatus
                    }
                }
                // LinkedHashMap keeps rooms in the order of their first device in the sorted list.
                // For example, sorted devices in rooms A, B, A give A=[first, third] followed by
                // B=[second].
                val groups = LinkedHashMap<String, MutableList<GuardModel>>()
                for (item in list) {
                    val model = item as GuardModel
                    val roomName = model.getRoomName()
                    if (!groups.containsKey(roomName)) {
                        groups.put(roomName, ArrayList())
                    }
                    groups.get(roomName)?.add(model)
                }
                // The adapter receives the groups even when they are empty, so a settled empty
                // list clears any rows left from a previous emission.
                receiver.mGuardDevicesAdapter.setGroups(groups)
                // The header shows only when at least one device exists. A null status leaves the
                // header visible but unbound, keeping whatever it showed before.
                if (!list.isEmpty()) {
                    receiver.mGuardHeader.setVisibility(0)
                    if (status != null) {
                        receiver.bindGuardStatus(status, false)
                    }
                    return
                }
                receiver.mGuardHeader.setVisibility(8)
            }
            ResourceStatus.ERROR -> {
                receiver.mSwipeRefreshLayout.setRefreshing(false)
                val error = result.error
                if (error != null) {
                    val message = error.message
                    // Only the divided-zone message is handled here: the groups are cleared and
                    // the header hidden, while the error and list views keep their current
                    // visibility. The activity-level branch at index 15 shows the empty state for
                    // the same error.
                    if (message != null && message.contains("Not found divided zone", false)) {
                        Logger.log.debug("handling in GuardActivity")
                        receiver.mGuardDevicesAdapter.setGroups(LinkedHashMap<String, MutableList<GuardModel>>())
                        receiver.mGuardHeader.setVisibility(8)
                        return
                    }
                }
                // Every other error hides the header and list and shows the error state;
                // refreshing is stopped a second time afterwards, which has no further effect.
                receiver.mGuardHeader.setVisibility(8)
                receiver.mRecyclerView.setVisibility(8)
                receiver.mErrorState.setVisibility(0)
                receiver.mSwipeRefreshLayout.setRefreshing(false)
            }
            else -> {}
        }
    }

    /**
     * Index 19 calls the settings device adapter's l() on success, but only when the adapter
     * already holds items. An empty adapter and non-success statuses are left alone.
     */
    private fun handleSettingsDevicesRefresh(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as GuardSettingsActivity
        if (result.status == ResourceStatus.SUCCESS) {
            if ((receiver.devicesAdapter.items as List<*>).size != 0) {
                receiver.devicesAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Index 20 copies fresh room titles into the existing room header rows, then requests suitable
     * devices for the current house. On error it shows the error view only if content has never
     * been shown; LOADING is only logged.
     */
    private fun handleRooms(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as GuardSettingsActivity
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                Logger.log.debug("Rooms SUCCESS")
                if (result.data != null) {
                    if ((receiver.devicesAdapter.items as List<*>).size != 0) {
                        val adapter = receiver.devicesAdapter
                        @Suppress("UNCHECKED_CAST")
                        val rooms = result.data!! as Iterable<Room>
                        // This maps room id to title. With duplicate ids the last room's title
                        // wins, because associate keeps the last value for a key.
                        val titles = rooms.associate { it.getId() to it.getTitle() }
                        (adapter.items as Iterable<*>).forEachIndexed { index, item ->
                            val row = item as ListRow
                            if (row is RoomHeaderRow) {
                                val title = titles[row.roomId]
                                // Only headers whose title really changed are updated and reported
                                // by their index. For example, a row at position 3 whose room was
                                // renamed gets m(3) while all other rows are untouched; a room
                                // missing from the data leaves its header as it was.
                                if (title != null && title != row.roomTitle) {
                                    row.roomTitle = title
                                    adapter.m(index)
                                }
                            }
                        }
                    }
                }
                // The suitable-devices request runs on every success, even when the data is null
                // or the adapter is empty, and its results go to SuitableDevicesConsumer(4,
                // receiver).
                val viewModel = receiver.getHouseViewModel()
                HouseApi().getSuitableDevices2(viewModel.getCurrentHouseId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SuitableDevicesConsumer(4, receiver))
            }
            ResourceStatus.ERROR -> {
                Logger.log.error(result.error)
                // An error that arrives after content is visible is only logged, so the current
                // list stays on screen rather than being replaced by the error view.
                if (!receiver.isContentShown) {
                    receiver.showError()
                }
            }
            ResourceStatus.LOADING -> Logger.log.debug("handleRoomsStateData LOADING")
            else -> {}
        }
    }

    /**
     * Index 21 binds controllers for the house whose id matches the houseInfo extra the activity
     * was started with. Statuses other than SUCCESS and null data are ignored.
     */
    private fun handleHouses(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as LocalServerServicesActivity
        if (result.status == ResourceStatus.SUCCESS) {
            @Suppress("UNCHECKED_CAST")
            val houses = result.data as List<HouseInfo>?
            if (houses != null) {
                for (houseInfo in houses) {
                    val houseId = houseInfo.getHouseId()
                    // The activity must have been started with a houseInfo extra. The extra is
                    // read inside the loop, so the non-null assertion is only reached when the
                    // list has at least one house.
                    val extra = receiver.getIntent().getParcelableExtra<HouseInfo>("houseInfo")!!
                    // Every matching entry is bound, so a list containing the same house id twice
                    // calls bindHouseControllers twice, and the later entry's values are the last
                    // ones applied.
                    if (houseId == extra.getHouseId()) {
                        receiver.bindHouseControllers(houseInfo)
                    }
                }
            }
        }
    }

    /**
     * Index 22 shows the current login session in the header card and every other session in the
     * list. ERROR and LOADING are only logged, and null or empty data leaves the refresh indicator
     * and progress bar as they are.
     */
    private fun handleSessions(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as LoggedInActivity
        when (result.status) {
            ResourceStatus.ERROR -> Logger.log.error(result.error)
            ResourceStatus.LOADING -> Logger.log.debug("handleDevicesStateData LOADING")
            ResourceStatus.SUCCESS -> {
                @Suppress("UNCHECKED_CAST")
                var sessions = result.data as List<LoggedIn>?
                if (sessions != null) {
                    // An empty list is turned into null so that the following null check skips it
                    // together with null data.
                    if ((sessions as Collection<*>).isEmpty()) {
                        sessions = null
                    }
                    if (sessions != null) {
                        (receiver.binding!!.titleText as TextView).setVisibility(8)
                        Logger.log.info("LoggedIn %s", sessions.size)
                        // When no session is flagged as current, a freshly constructed LoggedIn is
                        // used so that the header still binds.
                        val current = sessions.firstOrNull { it.isCurrent() } ?: LoggedIn()
                        val clientId = current.getClientId()
                        val platformIcon = (receiver.binding!!.currentSession as SessionHeaderBinding).platformIcon as ImageView
                        val platformName = (receiver.binding!!.currentSession as SessionHeaderBinding).platformName as TextView
                        // The client id picks the platform icon and name for the current session.
                        // Afterwards the action icon and progress bar are hidden, so only the
                        // platform shows in the header.
                        AppUtils.setPlatformIcon(
                            clientId,
                            platformIcon,
                            platformName,
                            (receiver.binding!!.currentSession as SessionHeaderBinding).actionIcon as ImageView,
                            true,
                        )
                        ((receiver.binding!!.currentSession as SessionHeaderBinding).actionIcon as ImageView).setVisibility(8)
                        ((receiver.binding!!.currentSession as SessionHeaderBinding).progress as ProgressBar).setVisibility(8)
                        ((receiver.binding!!.currentSession as SessionHeaderBinding).actionIcon as ImageView)
                            .setOnClickListener(ClickAction(receiver, 11, current))
                        val loginTime = current.getLoginTime()
                        val createdText = (receiver.binding!!.currentSession as SessionHeaderBinding).createdText as TextView
                        // The login time is in seconds and is multiplied by 1000 for Date, so 60
                        // becomes 60000 ms. It is then formatted with the session_date_time_format
                        // pattern in the default locale and inserted into session_created.
                        val formatted = SimpleDateFormat(receiver.getString(R.string.session_date_time_format), Locale.getDefault())
                            .format(Date(loginTime * 1000L))
                        createdText.setText(receiver.getString(R.string.session_created, formatted))
                        ((receiver.binding!!.currentSession as SessionHeaderBinding).extraText as TextView).setVisibility(8)
                        val adapter = receiver.loggedInAdapter
                        // The list gets a new ArrayList holding every session except the current
                        // one, so the header session never appears twice. Every session flagged as
                        // current is filtered out, even if several are.
                        adapter.items = sessions.filterTo(ArrayList()) { !it.isCurrent() }
                        adapter.notifyDataSetChanged()
                        (receiver.binding!!.swipeRefresh as SwipeRefreshLayout).setRefreshing(false)
                        (receiver.binding!!.recyclerView as RecyclerView).setVisibility(0)
                        (receiver.binding!!.progressBar as ProgressBar).setVisibility(8)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Index 23 reacts to a logout request. DELETE is the success case: the pending logout is
     * cleared and the session list is reloaded through loadLoggedInData.
     */
    private fun handleLogout(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as LoggedInActivity
        when (result.status) {
            ResourceStatus.DELETE -> {
                Logger.log.debug("handleLogoutData DELETE")
                // The content spinner is only driven during the first resume. LOADING shows it,
                // while DELETE or ERROR hide it and clear isFirstResume so that later logouts
                // never touch it.
                if (receiver.isFirstResume) {
                    (receiver.binding!!.contentSpinner as CyberixContentSpinner).setVisibility(8)
                    receiver.isFirstResume = false
                }
                receiver.clearPendingLogout()
                receiver.loadLoggedInData()
            }
            ResourceStatus.ERROR -> {
                val log = Logger.log
                log.error(result.error)
                if (receiver.isFirstResume) {
                    (receiver.binding!!.contentSpinner as CyberixContentSpinner).setVisibility(8)
                    receiver.isFirstResume = false
                }
                // An error clears the pending logout but does not reload, so the list keeps
                // showing the session whose logout failed.
                receiver.clearPendingLogout()
                log.debug("handleLogoutData ERROR")
            }
            ResourceStatus.LOADING -> {
                Logger.log.debug("handleLogoutData LOADING")
                if (receiver.isFirstResume) {
                    (receiver.binding!!.contentSpinner as CyberixContentSpinner).setVisibility(0)
                }
            }
            else -> {}
        }
    }

    /**
     * Index 24 fills the USB storage device list. The refresh indicator and spinner stop on both
     * success and error, and other statuses are ignored.
     */
    private fun handleStorageDevices(p1: Any?) {
        val result = p1 as Resource<*>
        val receiver = this.receiver as StorageDevicesActivity
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                val screen = receiver.screen
                val media = result.data as UsbMedia?
                val info = if (media != null) UsbMediaInfo(media.devices, media.getActiveUsb()) else null
                val layout = screen.binding as StorageDevicesBinding
                (layout.swipeRefresh as SwipeRefreshLayout).setRefreshing(false)
                (layout.spinner as CyberixSpinner).setVisibility(8)
                if (info == null) {
                    return
                }
                val activeUsb = info.activeUsb
                val devices = info.devices
                // A null device list switches the screen to its no-devices view. The adapter and
                // the stored active USB keep their previous values.
                if (devices == null) {
                    screen.showDevices(false)
                    return
                }
                (layout.actionButton as CyberixButton).setEnabled(false)
                screen.activeUsb = activeUsb
                screen.showDevices(true)
                val adapter = screen.adapter as SimpleListAdapter
                @Suppress("UNCHECKED_CAST")
                val values = adapter.values as ArrayList<Any?>
                // The adapter's existing values list is cleared and refilled in place rather than
                // replaced, so any other reference to that list sees the new devices.
                values.clear()
                values.addAll(devices)
                adapter.activeValue = activeUsb
                adapter.l()
            }
            ResourceStatus.ERROR -> {
                val screen = receiver.screen
                val layout = screen.binding as StorageDevicesBinding
                (layout.swipeRefresh as SwipeRefreshLayout).setRefreshing(false)
                (layout.spinner as CyberixSpinner).setVisibility(8)
                val context = (layout.root as ConstraintLayout).getContext()
                // An error shows a Toast with duration 0, which is Toast.LENGTH_SHORT, using the
                // context of the binding's root view. The list keeps whatever it last showed.
                Toast.makeText(context, R.string.error_loading, 0).show()
            }
            else -> {}
        }
    }

    /**
     * Index 25 handles the first page of support messages. It clears isFirstLoad before mapping,
     * converts every ChatMessage with SupportMappers, and hands the models to
     * AppUtils.showAttachmentUrls with INITIAL mode and an updater built with 1.
     */
    private fun handleFirstMessages(p1: Any?) {
        val messages = p1 as List<*>
        val receiver = this.receiver as SupportChatFragment
        receiver.isFirstLoad = false
        @Suppress("UNCHECKED_CAST")
        val models = (messages as Iterable<ChatMessage>).map { SupportMappers.toChatMessageModel(it) }
        AppUtils.showAttachmentUrls(receiver, models, ChatAttachmentUrlFunction.INITIAL, SupportMessagesUpdater(receiver, models, 1))
    }

    /**
     * Index 26: true shows the empty state, hides the message list and disables both icon buttons;
     * false reverses those three changes.
     */
    private fun handleChatUnavailable(p1: Any?) {
        val unavailable = p1 as Boolean
        val controller = this.receiver as ChatButtonController
        val views = controller.binding
        (views.emptyState as CyberixEmptyState).setVisibility(if (unavailable) 0 else 8)
        (views.content as RecyclerView).setVisibility(if (!unavailable) 0 else 8)
        val enabled = !unavailable
        (views.primaryButton as CyberixIconButton).setEnabled(enabled)
        (views.secondaryButton as CyberixIconButton).setEnabled(enabled)
        // Only the unavailable case disables the text field and hides the chat button. A later
        // false re-enables the buttons and shows the list, but leaves the field and the chat
        // button as they were.
        if (unavailable) {
            (views.control as EditText).setEnabled(false)
            controller.setChatButtonVisible(false)
        }
    }

    /**
     * Index 27 puts the error string into the error bar and makes it visible. Nothing in this
     * dispatcher hides the bar again.
     */
    private fun handleChatError(p1: Any?) {
        val errMsg = p1 as String
        val controller = this.receiver as ChatButtonController
        val views = controller.binding
        ((views.errorBar as ErrorBarBinding).message as TextView).setText(errMsg)
        ((views.errorBar as ErrorBarBinding).message as TextView).setVisibility(0)
    }

    /**
     * Index 28 maps messages the same way as the first load, but uses UPDATE mode and an updater
     * built with 0, and leaves isFirstLoad untouched.
     */
    private fun handleMessagesUpdate(p1: Any?) {
        val messages = p1 as List<*>
        val receiver = this.receiver as SupportChatFragment
        @Suppress("UNCHECKED_CAST")
        val models = (messages as Iterable<ChatMessage>).map { SupportMappers.toChatMessageModel(it) }
        AppUtils.showAttachmentUrls(receiver, models, ChatAttachmentUrlFunction.UPDATE, SupportMessagesUpdater(receiver, models, 0))
    }

    /**
     * Each branch casts p1 and the receiver to the types its index expects. A new index must
     * therefore be created with a receiver of the matching class, or the first cast fails with a
     * ClassCastException.
     */
    override fun invoke(p1: Any?): kotlin.Unit {
        when (this.callbackIndex) {
            // Index 0 handles an archive result. On success the data is a Pair of two lists passed
            // to showArchive. On error the cached archive for the day around the timeline's
            // current time is shown if one exists; otherwise the error is logged and a toast may
            // be shown.
            0 -> {
                val result = p1 as Resource<*>
                val receiver = this.receiver as CameraArchiveFragment
                if (result.isSuccess() && result.data != null) {
                    val log = Logger.log
                    val playState = receiver.cameraController.playState()
                    log.info(
                        "handleArchive getPlayState %s isRulerTouched %s",
                        playState,
                        (receiver.cameraController.control as RulerTouchState).touched,
                    )
                    // Both range fields are reset to empty strings before the archive is shown, on
                    // both the fresh path and the cached path.
                    receiver.rangeStart = ""
                    receiver.rangeEnd = ""
                    val controller = receiver.cameraController
                    val records = (result.data!! as Pair<*, *>).first as List<*>
                    controller.showArchive(records, (result.data!! as Pair<*, *>).second as List<*>)
                } else if (result.isError()) {
                    val archiveHost = receiver.archiveHost()
                    val cameraId = receiver.cameraId()
                    val currentTime = (receiver.cameraController.content as TimelineState).currentTime
                    val details = archiveHost as CameraDetailsActions
                    val repository = details.viewModel.archiveRepository
                    // The cache key covers the whole day containing the timeline's current time:
                    // midnight and the end of that day, each passed through normalizeToMicros,
                    // plus the source and on-SD-card flag from the repository's request facts.
                    val dayStart = AppHelper.normalizeToMicros(AppHelper.setTimeOfDay(0, 0, 0, currentTime))
                    val dayEnd = AppHelper.normalizeToMicros(AppHelper.endOfDayMillis(currentTime))
                    val requestFacts = repository.sourceProvider.invoke() as PlaybackRequestFacts
                    // A non-null cameraSource from the request facts replaces the fragment's
                    // camera id in the key, so the lookup only hits entries stored under the same
                    // source and storage flag.
                    val key = ArchiveCacheKey(dayStart, dayEnd, requestFacts.cameraSource ?: cameraId, requestFacts.onSdCard)
                    val cached = repository.cache.get(key) as Pair<*, *>?
                    val copy = if (cached != null) ArchiveRepository.copyPair(cached) else null
                    if (copy != null) {
                        Logger.log.warnWithCause(result.error, "Error loading archive, apply cached archive")
                        receiver.rangeStart = ""
                        receiver.rangeEnd = ""
                        receiver.cameraController.showArchive(copy.first as List<*>, copy.second as List<*>)
                    } else {
                        Logger.log.errorWithCause(result.error, "Error loading archive")
                        // With no cached archive, the toast is shown only when the current range
                        // fields resolve to a start point other than NONE.
                        if (ArchiveRanges.resolveSource(receiver.rangeStart, receiver.rangeEnd) != StartPoint.NONE) {
                            FragmentUi.showToast(receiver, ArchiveAction(receiver, 2))
                        }
                    }
                    // onArchiveHandled runs after every error, whether or not a cached archive was
                    // used, but never after a success.
                    receiver.onArchiveHandled()
                }
            }
            // Index 1 handles archive tags. A non-empty result replaces the timeline cue store's
            // entries in place and reveals the tags button with its click listener. An empty list,
            // null data or a failure leaves the button as it was.
            1 -> {
                val result = p1 as Resource<*>
                val receiver = this.receiver as CameraArchiveFragment
                if (result.isSuccess()) {
                    val data = result.data
                    if (data != null && !(data as Collection<*>).isEmpty()) {
                        val controller = receiver.cameraController
                        val tagCodes = result.data!! as ArrayList<*>
                        val markers = controller.markers as TimelineMarkers
                        val cueStore = (markers.timeline as TimelineState).cueSource.cueStore as PlaybackCueStore
                        val entries = cueStore.entries
                        entries.clear()
                        entries.addAll(tagCodes)
                        (receiver.binding.tagsButton as CyberixIconButton).setVisibility(0)
                        (receiver.binding.tagsButton as CyberixIconButton).setOnClickListener(ArchiveClickListener(receiver, 5))
                    }
                }
            }
            // Index 2 handles the microphone toggle result. True turns on mic and speaker in the
            // recorder view before setupVoiceRecorder runs; false shows the generic error snackbar
            // and changes nothing else.
            2 -> {
                val enabled = p1 as Boolean
                val fragment = this.receiver as CameraDetailsFragment
                if (enabled) {
                    (fragment.binding.controls.voiceRecorder as CyberixVoiceRecorderView).setIsMicAndSpeakOn(true)
                    Logger.log.info("Camera microphone and speaker enabling on Success")
                    fragment.setupVoiceRecorder()
                } else {
                    CameraDetailsFragment.showSnackbar(fragment, R.string.error)
                }
            }
            // Index 3 handles a camera load. It stores the new LoadedCamera, decides whether the
            // stream must restart or show idle, then binds the camera. A failure or null data is
            // ignored entirely.
            3 -> {
                val result = p1 as Resource<*>
                val fragment = this.receiver as CameraDetailsFragment
                val loadedCamera = result.data as LoadedCamera?
                if (result.isSuccess() && loadedCamera != null) {
                    val reload = loadedCamera.reload
                    val previous = fragment.cameraState
                    fragment.cameraState = loadedCamera
                    val isLiveStreamOnline = loadedCamera.camera.info.isLiveStreamOnline()
                    Logger.log.info(
                        "handleCamera, reload %s isLiveStreamOnline %s, %s",
                        reload,
                        isLiveStreamOnline,
                        if (isLiveStreamOnline) "start playing" else "websocket waiting",
                    )
                    val hadPrevious = previous != null
                    // missingUrl is only evaluated while the fragment is not in the ready state.
                    // It is true when there was no previous camera or when the previous camera's
                    // playback URL was null or empty.
                    val missingUrl = if (!fragment.isStateReady()) {
                        val url = previous?.camera?.let { it.info.getPlaybackUrl() }
                        url == null || url.length == 0
                    } else {
                        false
                    }
                    // A camera flagged reload never forces a restart through needsReload. Example:
                    // the first load with reload false gives true because there is no previous
                    // state; a later load with reload false in the ready state gives false.
                    val needsReload = !reload && (!hadPrevious || missingUrl)
                    // showIdle requires both a ready player and a ready camera. It is then true
                    // when the previous facts say disabled, or, failing that, when the stub
                    // renderer currently shows CAMERA_OFF.
                    val showIdle = if (fragment.getPlayerController().isReady() && fragment.isCameraReady()) {
                        val facts = previous?.facts
                        if (previous == null || facts == null || facts.enabled) {
                            (fragment.stubRenderer.state as CameraState) == CameraState.CAMERA_OFF
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                    if (showIdle) {
                        fragment.stubRenderer.setState(CameraState.CAMERA_IDLE)
                    }
                    // Either reason restarts the stream once, after the idle state has been
                    // applied. bindCamera runs on every successful load afterwards, whether or not
                    // the stream restarted.
                    if (needsReload || showIdle) {
                        fragment.reloadStream()
                    }
                    fragment.bindCamera(loadedCamera)
                }
            }
            // Index 4 handles the camera turn-on result. Failure shows camera_fail_on. Success
            // rebuilds the stored state through LoadedCamera.withFacts, shows the video, prepares
            // and resumes the renderers and stops the voice recorder.
            4 -> {
                val isSuccess = p1 as Boolean
                val fragment = this.receiver as CameraDetailsFragment
                if (!isSuccess) {
                    CameraDetailsFragment.showSnackbar(fragment, R.string.camera_fail_on)
                } else {
                    val current = fragment.cameraState
                    fragment.cameraState = if (current != null) {
                        LoadedCamera.withFacts(current, CameraScreenFacts.copyWith(current.facts, false, 32751))
                    } else {
                        null
                    }
                    // Cloud playback refreshes the archive before anything else and reloads the
                    // stream last, after the renderers have resumed and the voice recorder has
                    // stopped. Other backends skip both of those steps.
                    val isCloud = fragment.getPlayerController().getKind() == BackendKind.CLOUD
                    if (isCloud) {
                        ArchiveHost.refreshArchive(fragment.archiveHost(), fragment.cameraId())
                    }
                    fragment.setVideoVisibility(true)
                    fragment.getRenderers().prepare()
                    fragment.getRenderers().resume()
                    fragment.stopVoiceRecorder()
                    if (isCloud) {
                        fragment.reloadStream()
                    }
                }
            }
            // Index 5 handles the tariff banner state. The status picks a mode: ERROR hides the
            // banner, any status other than SUCCESS leaves the button untouched, SUCCESS with both
            // a response and a banner shows the banner, and any other SUCCESS shows the default
            // button.
            5 -> {
                val state = p1 as BannersState
                val receiver = this.receiver as TariffBannerBinder
                val binding = receiver.binding
                val log = Logger.log
                val status = state.status
                log.debug("handleBannersData %s", status)
                val banner = state.banner
                val hasResponse = state.hasResponse
                val hasBanner = banner != null
                val mode = if (status == LoadStatus.ERROR) {
                    BannerMode.HIDE
                } else if (status != LoadStatus.SUCCESS) {
                    BannerMode.UNCHANGED
                } else if (hasResponse && hasBanner) {
                    BannerMode.BANNER
                } else {
                    BannerMode.DEFAULT
                }
                when (mode) {
                    BannerMode.HIDE -> {
                        log.errorWithCause(state.error, "handleBannersData")
                        if ((binding.header.tariffButton as CyberixTariffButton).getVisibility() == 0) {
                            (binding.header.tariffButton as CyberixTariffButton).setVisibility(8)
                        }
                    }
                    BannerMode.DEFAULT -> {
                        log.debug("handleBannersData no badge in response")
                        // The default button is only changed when canShowTariff allows it. It is
                        // hidden in camera local mode and visible otherwise.
                        if (receiver.canShowTariff()) {
                            val tariffButton = binding.header.tariffButton as CyberixTariffButton
                            tariffButton.setVisibility(if (!receiver.fragment.isCameraLocalMode()) 0 else 8)
                            tariffButton.showDefault()
                            tariffButton.setOnClickListener {
                                // The subscribe sheet shows at most once in the details fragment.
                                val manager = receiver.fragment.childFragmentManager
                                if (manager.fragments.none { it is SubscribeBottomSheetFragment }) {
                                    SubscribeBottomSheetFragment().show(manager, "")
                                }
                            }
                        }
                    }
                    BannerMode.BANNER -> {
                        // Unlike the default button, the banner button is made visible regardless
                        // of canShowTariff or local mode. Its click listener captures both the
                        // badge and the whole state.
                        val badgeNotNull = banner!!
                        val tariffButton = binding.header.tariffButton as CyberixTariffButton
                        tariffButton.setVisibility(0)
                        AppUtils.applyTariffStyle(tariffButton, badgeNotNull, 12)
                        tariffButton.setOnClickListener(TariffBannerClickListener(receiver, badgeNotNull, state))
                    }
                    BannerMode.UNCHANGED -> {}
                }
            }
            // Index 6 handles a tariff count. A successful result with non-null data becomes the
            // text of binding.e, so the data must be a CharSequence.
            6 -> {
                val result = p1 as Resource<*>
                val tariffsActivity = this.receiver as TariffsActivity
                if (result.isSuccess()) {
                    val count = result.data
                    if (count != null) {
                        (tariffsActivity.binding.e as TextView).setText(count as CharSequence)
                    }
                }
            }
            // Index 7 handles a badge. On success with a non-null badge, binding.d is shown, its
            // title is drawn with the badge's start and end title colors, and its root gets a
            // gradient from the background colors together with the border color and alpha value.
            7 -> {
                val result = p1 as Resource<*>
                val tariffsActivity = this.receiver as TariffsActivity
                val badge = result.data as Badge?
                if (result.isSuccess() && badge != null) {
                    (tariffsActivity.binding.d as CyberixTariffButton).setVisibility(0)
                    val button = tariffsActivity.binding.d as CyberixTariffButton
                    val title = badge.getTitle()
                    val titleColorStart = badge.getTitleColorStart()
                    val titleColorEnd = badge.getTitleColorEnd()
                    TextStyles.setGradientText(button.binding.title, title, titleColorStart, titleColorEnd)
                    val background = tariffsActivity.binding.d as CyberixTariffButton
                    val backgroundColorStart = badge.getBackgroundColorStart()
                    val backgroundColorEnd = badge.getBackgroundColorEnd()
                    val borderColor = badge.getBorderColor()
                    val alphaValue = badge.getBackgroundColorAlphaValue()
                    val root = background.binding.root
                    ViewBackgrounds.applyGradient(root, backgroundColorStart, backgroundColorEnd, 16, false, borderColor, alphaValue)
                }
            }
            // Index 8 handles a page of payment details. pageNumber 0 means the first page, so its
            // orders replace the list; later pages are appended to it.
            8 -> {
                val result = p1 as Resource<*>
                val fragment = this.receiver as PaymentDetailsFragment
                val data = result.data as OrdersBySubscriptions?
                if (result.isSuccess() && data != null) {
                    // An empty page finishes the refresh with false and keeps the history visible
                    // only when earlier pages were already loaded, so an empty first page hides
                    // it.
                    if (data.getData().isEmpty()) {
                        fragment.onRefreshFinished(false)
                        fragment.setHistoryVisible(fragment.getAdapter().pageNumber != 0)
                    } else {
                        fragment.setHistoryVisible(true)
                        fragment.onRefreshFinished(true)
                        if (fragment.getAdapter().pageNumber == 0) {
                            val adapter = fragment.getAdapter()
                            val orders = data.getData()
                            val items = adapter.items
                            if (orders.isEmpty()) {
                                Logger.log.debug("setOrders: empty list")
                            } else {
                                Logger.log.debug("setOrders")
                                items.clear()
                                items.addAll(orders)
                                adapter.l()
                            }
                        } else {
                            val adapter = fragment.getAdapter()
                            val orders = data.getData()
                            val items = adapter.items
                            if (orders.isEmpty()) {
                                Logger.log.debug("addOrders: empty list")
                            } else {
                                Logger.log.debug("addOrders")
                                items.addAll(orders)
                                // For an appended page, r receives the old size and the number of
                                // new orders. For example, 10 items plus 5 new orders give start
                                // 10 and count 5.
                                adapter.r(items.size - orders.size, orders.size)
                            }
                        }
                    }
                    // The paging fields are written after every success, including an empty page,
                    // so the next request uses this response's hasNext, nextOffset and
                    // nextTimeMillis.
                    val adapter = fragment.getAdapter()
                    val hasMore = data.getHasNext()
                    val nextOffset = data.getNextOffset()
                    val nextTimeMillis = data.getNextTimeMillis()
                    adapter.hasMore = hasMore
                    adapter.pageNumber = nextOffset
                    adapter.lastOrderTime = nextTimeMillis
                } else if (result.isError()) {
                    Logger.log.info("Error loading payment details")
                    val error = result.error
                    // An ErrorResponse shows its own title and message. Other errors show the
                    // generic dialog only on the first page. In both cases the history visibility
                    // is recomputed from pageNumber and the refresh finishes with false.
                    if (error != null && error is ErrorResponse) {
                        fragment.showMessageDialog(error.getTitle(), error.getErrorMessage())
                    } else if (fragment.getAdapter().pageNumber == 0) {
                        fragment.showDialog(
                            R.string.error_loading_payment_details_title,
                            R.string.error_loading_payment_details_desc,
                            PaymentDetailsAction2(fragment, 2),
                        )
                    }
                    fragment.setHistoryVisible(fragment.getAdapter().pageNumber != 0)
                    fragment.onRefreshFinished(false)
                }
            }
            // Index 9 handles a page of payment history. Orders are grouped with headers by
            // OrderHistoryAdapter.withHeaders; the first page replaces the list and starts it with
            // a header for the first grouped order's time.
            9 -> {
                val result = p1 as Resource<*>
                val fragment = this.receiver as PaymentHistoryFragment
                val bySubscriptions = result.data as OrdersBySubscriptions?
                if (result.isSuccess() && bySubscriptions != null) {
                    if (bySubscriptions.getData().isEmpty()) {
                        // The empty view only appears for an empty first page. An empty later page
                        // just finishes loading and keeps the rows already shown.
                        fragment.onLoadFinished(false)
                        if (fragment.page == 0) {
                            ((fragment.binding!! as PaymentHistoryBinding).emptyView.root as LinearLayout).setVisibility(0)
                        }
                    } else {
                        fragment.onLoadFinished(true)
                        if (fragment.page == 0) {
                            val adapter = fragment.adapter
                            val orders = bySubscriptions.getData()
                            val items = adapter.items
                            if (orders.isEmpty()) {
                                Logger.log.debug("setOrders: empty list")
                            } else {
                                Logger.log.debug("setOrders")
                                val grouped = OrderHistoryAdapter.withHeaders(orders)
                                items.clear()
                                // The first grouped entry must be an Order, because its time is
                                // used for the leading header that is inserted before the grouped
                                // list.
                                items.add(Order.createHeader((grouped.first() as Order).getTime()))
                                items.addAll(grouped)
                                adapter.loaded = true
                                adapter.l()
                            }
                            ((fragment.binding!! as PaymentHistoryBinding).emptyView.root as LinearLayout).setVisibility(8)
                        } else {
                            val adapter = fragment.adapter
                            val items = adapter.items
                            val orders = bySubscriptions.getData()
                            if (orders.isEmpty()) {
                                Logger.log.debug("addOrders: empty list")
                            } else {
                                Logger.log.debug("addOrders")
                                // The previous last order is regrouped together with the new page
                                val merged = arrayListOf(items.last() as Order)
                                merged.addAll(orders)
                                val grouped = OrderHistoryAdapter.withHeaders(merged)
                                items.removeAt(items.lastIndex)
                                items.addAll(grouped)
                                adapter.loaded = true
                                adapter.r(items.size - grouped.size, grouped.size - 1)
                            }
                        }
                    }
                    // The paging fields are written after every success. page becomes the next
                    // offset, so after the first page a later empty result no longer shows the
                    // empty view.
                    fragment.isFirstLoad = bySubscriptions.getHasNext()
                    fragment.page = bySubscriptions.getNextOffset()
                    fragment.lastOrderId = bySubscriptions.getNextTimeMillis()
                } else if (result.isError()) {
                    val error = result.error
                    if (error != null && error is ErrorResponse) {
                        fragment.showMessageDialog(error.getTitle(), error.getErrorMessage())
                    }
                    // On errors the empty view appears only when still on the first page, whether
                    // or not the error dialog was shown.
                    if (fragment.page == 0) {
                        ((fragment.binding!! as PaymentHistoryBinding).emptyView.root as LinearLayout).setVisibility(0)
                    }
                    fragment.onLoadFinished(false)
                }
            }
            // Index 10 handles camera pairing events. Each event is mapped to a stage result for
            // the fragment's expected device id, and only a DeviceConfirmed result consumes the
            // event from the host's device.
            10 -> {
                val event = p1 as CameraEvent
                val fragment = this.receiver as CameraProcessFragment
                val deviceId = fragment.getCameraDeviceId()
                val isConnected = (fragment.requireActivity() as CameraHost).isConnected()
                val newState = when (event) {
                    is DeviceAddedEvent -> {
                        val device = event.device
                        // An added device counts only when it is ready, online and has the
                        // expected id. A changed device is matched by nodeId and online status,
                        // without the ready check.
                        if (device.isCamera && device.id == deviceId && device.online) {
                            DeviceConfirmed(device)
                        } else {
                            StageIgnored
                        }
                    }
                    is DeviceChangedEvent -> {
                        val device = event.device
                        if (device.nodeId == deviceId && device.online) {
                            DeviceConfirmed(device)
                        } else {
                            StageIgnored
                        }
                    }
                    is DeviceRemovedEvent -> {
                        // Removal of the expected device cancels the stage; removal of any other
                        // device is ignored.
                        if (event.nodeId == deviceId) StageCancelled else StageIgnored
                    }
                    is DeviceAssociationEvent -> {
                        // Association events move the presenter to UPDATING or SETUP. Any other
                        // stage finishes only when the event is flagged ready and is otherwise
                        // ignored.
                        if (event.nodeId == deviceId) {
                            if (event.subStage == AssociationStage.UPDATING) {
                                ShowStage(SetupStage.UPDATING)
                            } else if (event.subStage == AssociationStage.CONFIGURING) {
                                ShowStage(SetupStage.SETUP)
                            } else if (event.ready) {
                                StageReady
                            } else {
                                StageIgnored
                            }
                        } else {
                            StageIgnored
                        }
                    }
                    is SettingsAcceptedEvent -> {
                        // Settings-accepted events for the expected device, and unknown events,
                        // count as ready only while the host is connected.
                        if (isConnected && event.deviceId == deviceId) StageReady else StageIgnored
                    }
                    else -> {
                        if (isConnected) StageReady else StageIgnored
                    }
                }
                if (newState is DeviceConfirmed) {
                    (fragment.requireActivity() as CameraHost).getDevice().consume(event)
                }
                when (newState) {
                    is DeviceConfirmed -> (fragment.process.presenter as StageProgressPresenter).state.confirmed = true
                    StageCancelled -> fragment.process.dispatchEvent(StageEvent.DEVICE_REMOVED)
                    StageReady -> fragment.process.dispatchEvent(StageEvent.DEVICE_READY)
                    is ShowStage -> (fragment.process.presenter as StageProgressPresenter).advanceToStage(newState.stage.ordinal)
                    StageIgnored -> {}
                }
            }
            // Index 11 handles legacy pairing events and does nothing once the fragment is
            // finished. Host registration decides between the Online and Waiting results for added
            // and changed devices.
            11 -> {
                val event = p1 as CameraEvent
                val fragment = this.receiver as CameraProcessLegacyFragment
                if (!fragment.finished) {
                    val deviceId = fragment.getCameraDeviceId()
                    val isRegistered = (fragment.requireActivity() as CameraHost).isRegistered()
                    // The result starts as LegacyNoChange, which is what removal events,
                    // association events and non-matching devices leave in place.
                    var newState: Any = LegacyNoChange
                    when (event) {
                        is DeviceAddedEvent -> {
                            val device = event.device
                            if (device.isCamera && device.id == deviceId) {
                                newState = if (device.online && isRegistered) {
                                    LegacyAddedOnline(device)
                                } else {
                                    LegacyAddedWaiting(device)
                                }
                            }
                        }
                        is DeviceChangedEvent -> {
                            val device = event.device
                            if (device.id == deviceId && device.online) {
                                newState = if (isRegistered) {
                                    LegacyChangedOnline(device)
                                } else {
                                    LegacyChangedWaiting(device)
                                }
                            }
                        }
                        is SettingsAcceptedEvent -> {
                            if (event.deviceId == deviceId) {
                                newState = LegacyRegisterAgain
                            }
                        }
                        is DeviceRemovedEvent, is DeviceAssociationEvent -> {}
                        else -> newState = LegacyDone
                    }
                    // Every recognised result, including LegacyDone from an unknown event,
                    // consumes the event from the host's device. A result left at LegacyNoChange
                    // does not consume it.
                    if (newState !is LegacyNoChange) {
                        (fragment.requireActivity() as CameraHost).getDevice().consume(event)
                    }
                    // Changed devices move to CONNECTING and settings acceptance moves to
                    // REGISTER; after that, Online results and LegacyDone finish the stage.
                    // Example: a changed online device on a registered host gets CONNECTING and
                    // then finishStage; on an unregistered host it only gets CONNECTING.
                    val nextStage = if (newState is LegacyChangedWaiting || newState is LegacyChangedOnline) {
                        RegistrationStage.CONNECTING
                    } else if (newState == LegacyRegisterAgain) {
                        RegistrationStage.REGISTER
                    } else {
                        null
                    }
                    if (nextStage != null) {
                        fragment.setStage(nextStage)
                    }
                    if (newState is LegacyAddedOnline || newState is LegacyChangedOnline || newState is LegacyDone) {
                        fragment.finishStage()
                    }
                }
            }
            // Index 12 handles a legacy pairing device update. Only a non-null, online device
            // whose nodeId matches the expected id acts, and only while the fragment is not
            // finished.
            12 -> {
                val deviceInfo = p1 as PairingDevice?
                val fragment = this.receiver as CameraProcessLegacyFragment
                if (!fragment.finished && deviceInfo != null) {
                    val nodeId = deviceInfo.nodeId
                    if (nodeId == fragment.getCameraDeviceId() && deviceInfo.online) {
                        Logger.log.debug(
                            "\u041a\u0430\u043c\u0435\u0440\u0430 \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0430 %s, \u0443\u0445\u043e\u0434\u0438\u043c \u0434\u0430\u043b\u044c\u0448\u0435",
                            nodeId
                        )
                        // A registered host finishes the stage. Otherwise the process is reset and
                        // LegacyProcessRunnable(fragment, 0) is posted on the fragment's handler
                        // 30000 ms later.
                        if ((fragment.requireActivity() as CameraHost).isRegistered()) {
                            fragment.finishStage()
                        } else {
                            fragment.resetProcess()
                            fragment.handler.postDelayed(LegacyProcessRunnable(fragment, 0), 30000L)
                        }
                    }
                }
            }
            // Index 13 handles pairing events on the QR screen. PairingStates.mapNodeEventToState
            // picks an action from the event, the device id and the host's registration and
            // connection; every device-carrying result consumes the event.
            13 -> {
                val event = p1 as CameraEvent
                val camera = this.receiver as CameraQrGenFragment
                val navigator = camera.navigator
                val result = PairingStates.mapNodeEventToState(
                    event,
                    camera.deviceId,
                    (camera.requireActivity() as CameraHost).isRegistered(),
                    (camera.requireActivity() as CameraHost).isConnected()
                )
                when (result) {
                    is CompleteOnLocalCenter -> {
                        (camera.requireActivity() as CameraHost).getDevice().consume(event)
                        camera.finishStage()
                    }
                    is RememberAdded -> {
                        // RememberAdded always stores the paired device, while NoteStatusChange
                        // stores it only when it is online.
                        camera.pairedDevice = result.device
                        (camera.requireActivity() as CameraHost).getDevice().consume(event)
                    }
                    is NoteStatusChange -> {
                        (camera.requireActivity() as CameraHost).getDevice().consume(event)
                        val device = result.device
                        if (device.online) {
                            camera.pairedDevice = device
                        }
                    }
                    is OpenProcess -> {
                        val stage = result.stage
                        // A plain OpenProcess is only requested when N() is true and m is false;
                        // otherwise a warning is logged and no stage change happens.
                        // OpenProcessWithDeviceCheck skips that guard.
                        if (camera.isAdded && !camera.isRemoving) {
                            camera.navigator.requestStage(stage)
                        } else {
                            Logger.log.warn("openProcess: \u044d\u043a\u0440\u0430\u043d \u043e\u0442\u043a\u0440\u0435\u043f\u043b\u0451\u043d, \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u0430 \u043d\u0435\u0442")
                        }
                    }
                    is OpenProcessWithDeviceCheck -> navigator.requestStageWithCheck(result.stage)
                    ActionClose -> navigator.resetInitialStage()
                    ActionNone -> {}
                }
            }
            // Index 14 is the same mapping and the same actions as index 13 on the sound pairing
            // screen. The two branches differ only in the receiver type.
            14 -> {
                val event = p1 as CameraEvent
                val camera = this.receiver as CameraSoundGenFragment
                val navigator = camera.navigator
                val result = PairingStates.mapNodeEventToState(
                    event,
                    camera.deviceId,
                    (camera.requireActivity() as CameraHost).isRegistered(),
                    (camera.requireActivity() as CameraHost).isConnected()
                )
                when (result) {
                    is CompleteOnLocalCenter -> {
                        (camera.requireActivity() as CameraHost).getDevice().consume(event)
                        camera.finishStage()
                    }
                    is RememberAdded -> {
                        camera.pairedDevice = result.device
                        (camera.requireActivity() as CameraHost).getDevice().consume(event)
                    }
                    is NoteStatusChange -> {
                        (camera.requireActivity() as CameraHost).getDevice().consume(event)
                        val device = result.device
                        if (device.online) {
                            camera.pairedDevice = device
                        }
                    }
                    is OpenProcess -> {
                        val stage = result.stage
                        if (camera.isAdded && !camera.isRemoving) {
                            camera.navigator.requestStage(stage)
                        } else {
                            Logger.log.warn("openProcess: \u044d\u043a\u0440\u0430\u043d \u043e\u0442\u043a\u0440\u0435\u043f\u043b\u0451\u043d, \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u0430 \u043d\u0435\u0442")
                        }
                    }
                    is OpenProcessWithDeviceCheck -> navigator.requestStageWithCheck(result.stage)
                    ActionClose -> navigator.resetInitialStage()
                    ActionNone -> {}
                }
            }
            15 -> handleGuardActivityDevices(p1)
            16 -> handleGuardDevices(p1)
            // Index 17 calls the guard devices adapter's l() on success, but only when the adapter
            // already has rows.
            17 -> {
                val result = p1 as Resource<*>
                val receiver = this.receiver as GuardDevicesFragment
                if (result.status == ResourceStatus.SUCCESS) {
                    if ((receiver.mGuardDevicesAdapter.rows as List<*>).size != 0) {
                        receiver.mGuardDevicesAdapter.notifyDataSetChanged()
                    }
                }
            }
            // Index 18 loads guard notification settings. The alarm switch is checked unless
            // GUARD_INTRUSION is among the muted emergency push categories. A null response stores
            // null settings and leaves the switch as it was.
            18 -> {
                val result = p1 as Resource<*>
                val receiver = this.receiver as GuardSettingsActivity
                val log = Logger.log
                log.debug("handleSettingsData %s", result.status)
                when (result.status) {
                    ResourceStatus.SUCCESS -> {
                        val response = result.data as NotificationSettingsResponseNew?
                        val settings = if (response != null) response.getAdditionalSettings() else null
                        receiver.additionalSettings = settings
                        if (settings != null) {
                            EltexListItemHelpers.setTrailingSwitchChecked(
                                receiver.guardAlarmCheckbox,
                                !settings.getMutedEmergencyPushCategories().contains("GUARD_INTRUSION"),
                            )
                        }
                    }
                    ResourceStatus.ERROR -> {
                        // Errors are only printed, so the switch keeps its last value and
                        // additionalSettings is not cleared.
                        result.error?.printStackTrace()
                    }
                    else -> {}
                }
            }
            19 -> handleSettingsDevicesRefresh(p1)
            20 -> handleRooms(p1)
            21 -> handleHouses(p1)
            22 -> handleSessions(p1)
            23 -> handleLogout(p1)
            24 -> handleStorageDevices(p1)
            25 -> handleFirstMessages(p1)
            26 -> handleChatUnavailable(p1)
            27 -> handleChatError(p1)
            28 -> handleMessagesUpdate(p1)
            else -> {
                // Every other index handles the device list for the events screen. It loads once,
                // guarded by devicesLoaded, and then starts loading events or refreshes the
                // adapter.
                val result = p1 as Resource<*>
                val eventsFragment = this.receiver as EventsFragment
                val adapter = eventsFragment.adapter
                // With no adapter nothing happens and devicesLoaded stays false, so a later
                // emission can still load.
                if (adapter != null) {
                    if (result.isSuccess() && !eventsFragment.devicesLoaded) {
                        eventsFragment.devicesLoaded = true
                        val log = Logger.log
                        log.debug("devices loaded")
                        val data = result.data
                        if (data != null) {
                            // A new map replaces the adapter's previous one on every first load.
                            // When ids repeat, the last device wins.
                            adapter.devicesById = HashMap()
                            @Suppress("UNCHECKED_CAST")
                            for (device in data as List<Device>) {
                                adapter.devicesById.put(device.id, device)
                            }
                        } else {
                            log.debug("handleDevices empty devices")
                        }
                        // A screen restored from cache only calls the adapter's l(). Otherwise
                        // loadEvents(0, false) starts loading the events.
                        if (eventsFragment.restoredFromCache) {
                            adapter.notifyDataSetChanged()
                        } else {
                            eventsFragment.loadEvents(0, false)
                        }
                    } else if (result.isError() && !eventsFragment.devicesLoaded) {
                        // An error also sets devicesLoaded, so events still load after a failure,
                        // but the device map is not filled.
                        eventsFragment.devicesLoaded = true
                        if (!eventsFragment.restoredFromCache) {
                            eventsFragment.loadEvents(0, false)
                        }
                    }
                }
            }
        }
    }
}
