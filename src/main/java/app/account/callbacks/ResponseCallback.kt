/*
 * Dispatches the results of many unrelated requests through one observer: the integer type, fixed
 * at construction, picks the branch, and target carries whatever that branch needs, such as a
 * lambda, view model, activity, fragment or callback. onNext casts both the emitted value and
 * target to the types that branch expects and pushes the result into the UI or callback. onError
 * routes failures to the same target, usually showing an error state or notifying a callback.
 * onCompleted acts for only a few types. A type outside the companion constants falls to the else
 * branches, and a mismatched type and target pair fails with ClassCastException at the first cast.
 */
package app.account.callbacks

import timber.log.Timber

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import app.camera.quality.ResultObserver
import app.chat.PreparedAttachment
import app.common.snackbar.AppUtils
import app.dispatch5.WifiProvisionViewModel
import app.guard.DeviceListItem
import app.guard.GuardActionCallback
import sections.RoomHeaderRow
import app.profile.ContactType
import app.rx.observers.AbstractDisposableObserver
import app.session.SyncStateUtils
import app.session.UiStateUpdater
import app.socket.MessageRouter
import app.socket.WebSocketManager
import app.guard.SpeakerNotifications
import app.storage.SdCardFormatCallback
import app.common.DispatchHandler
import app.ui2.MultiListener
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import app.widgets.updateSwitchChecked
import retrofit2.Response
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.LoggedInViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeActivity
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeCodeFragment
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeConfirmFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.MoreMainFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData
import org.cyberix.android.iotapi.entity.account.PlatformVersion
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.GuardSuitableResponse
import org.cyberix.android.iotapi.entity.house.Profile
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.TokenRefreshResult
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer

// The type selects which request this observer handles and how the target is used.
class ResponseCallback(
    val type: Int,
    val target: Any?
): AbstractDisposableObserver() {

    /**
     * The warning is suppressed for casts to function types such as (String) -> Unit; generic
     * parameters are erased, so a lambda of the wrong signature passes the cast and fails only
     * when invoked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onNext(api: Any) {
        when (type) {
            // Only the version string reaches the lambda; the rest of PlatformVersion is dropped.
            GET_PLATFORM_VERSION -> {
                val platformVersion = api as PlatformVersion
                (target as (String) -> Unit).invoke(platformVersion.version)
            }
            // The connection flag goes to the view model's connectSubject; the matching onError
            // branch sends the error to the same subject, so a subscriber there sees either a
            // value or an error for each request.
            SET_SERVER_CONNECTED -> {
                val connected = api as Boolean
                Timber.d("serverConnectionStatus: %s", connected)
                (target as WifiProvisionViewModel).connectSubject.s(connected)
            }
            // The result of raw.h() picks onFailure or onSuccess, and onError also calls
            // onFailure, so the callback always hears about the request, whether it succeeded or
            // failed.
            FORMAT_SD_CARD_LOCAL -> {
                val response = api as s0_2
                val callback = target as SdCardFormatCallback
                val raw = response.a
                if (!raw.h()) {
                    Timber.w("formatSdCardLocal rejected, code=%s", raw.d)
                    callback.onFailure()
                } else {
                    Timber.i("formatSdCardLocal oNext")
                    callback.onSuccess()
                }
            }
            GET_SUITABLE_DEVICES_UICALLBACK -> {
                val response = api as GuardSuitableResponse
                val activity = target as GuardActivity
                val suitable = response.suitableDevices
                // A non-null, non-empty suitableDevices list turns the empty-state view into a
                // connect prompt whose left button is a GuardActionCallback with code 1. A null or
                // empty list, and any error in onError, shows the add-device state instead.
                if (suitable != null && !suitable.isEmpty()) {
                    activity.guardLoader.visibility = View.GONE
                    activity.guardEmptyState.visibility = View.VISIBLE
                    activity.guardSettingsButton.visibility = View.VISIBLE

                    activity.guardEmptyState.setTitleRes(R.string.service_stub_title_connect)
                    activity.guardEmptyState.setDescriptionRes(R.string.service_stub_summary_connect)
                    activity.guardEmptyState.setLeftButtonTextRes(R.string.service_stub_button_connect)
                    activity.guardEmptyState.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
                    activity.guardEmptyState.setOnLeftButtonClick(GuardActionCallback(activity, 1))
                } else {
                    GuardActivity.showAddDeviceState(activity)
                }
            }
            GET_SUITABLE_DEVICES -> {
                val response = api as GuardSuitableResponse
                val activity = target as GuardSettingsActivity
                Timber.i("getSuitableDevices suitableDevices %s", response.devices.size)
                // A null suitableDevices skips building the device list: content is shown as it is
                // and hasPendingChanges is set. The speaker list and the always-on switch below
                // are updated either way.
                if (response.suitableDevices == null) {
                    activity.showContent()
                    activity.hasPendingChanges = true
                } else {
                    val devices = response.devices
                    Timber.d("setLoadedDevices %s", devices.size)
                    val adapter = activity.devicesAdapter
                    // devicesWithCameras supplies both the section keys and the list used to
                    // resolve each device's room ids.
                    val rooms = activity.houseViewModel.devicesWithCameras
                    // LinkedHashMap keeps the order of devicesWithCameras, which becomes the
                    // section order; a room first keyed later in the device loop goes after them.
                    val hashMap = LinkedHashMap<Room, MutableList<Device>>()
                    var ung = false
                    for(sc in rooms) {
                        if(!hashMap.containsKey(sc)) {
                            hashMap.put(sc, ArrayList<Device>())
                        }
                        // An empty id marks the ungrouped room; ung records that one already
                        // exists so a second is not appended.
                        if(sc.id.isEmpty()) {
                            ung = true
                        }
                    }
                    if(!ung) {
                        // The appended room is added only to the lookup list, with ungroupedId()
                        // and the localized title, so it gets a map entry only when a device is
                        // found in it.
                        rooms.add(Room(activity.houseViewModel.ungroupedId(), activity.getString(R.string.without_group)))
                    }
                    for(device in devices) {
                        // A device listing several room ids in deviceLocation appears in each of
                        // those sections; ids with no matching room are skipped.
                        for(roomId in device.deviceLocation) {
                            val room = rooms.find { x -> x.id == roomId }
                            if(room == null) {
                                Timber.w("Room not found")
                            } else {
                                val roomDevices = hashMap[room]
                                if (roomDevices == null) {
                                    // A room not yet keyed gets a fresh ArrayList built from
                                    // p8.f_2.H(device), and continue moves on to the device's next
                                    // room id.
                                    hashMap.put(room, ArrayList(p8.f_2.H(device) as Collection<Device>))
                                    continue
                                }
                                // The contains check keeps a device from appearing twice in one
                                // room when its deviceLocation repeats an id.
                                if(!roomDevices.contains(device)) {
                                    roomDevices.add(device)
                                }
                            }
                        }
                    }
                    // Drop the ungrouped room when it has no devices
                    val roomIterator = hashMap.keys.iterator()
                    // Removing through the iterator is what allows deleting keys while walking
                    // them; calling hashMap.remove inside a for loop would throw
                    // ConcurrentModificationException.
                    while (roomIterator.hasNext()) {
                        val room = roomIterator.next()
                        if (room.id.isEmpty()) {
                            val roomDevices = hashMap[room]
                            if (roomDevices != null && !roomDevices.isEmpty()) {
                                continue
                            }
                            roomIterator.remove()
                        }
                    }
                    // Removes every remaining room with an empty device list, whatever its id.
                    // Example: rooms A with 2 devices, B with none and an ungrouped room with none
                    // leave only section A.
                    val entryIterator = hashMap.entries.iterator()
                    while (entryIterator.hasNext()) {
                        val ee = entryIterator.next()
                        if(ee.value.size==0) {
                            entryIterator.remove()
                        }
                    }
                    // Each remaining room becomes one section: a RoomHeaderRow from its id and
                    // title plus a DeviceListItem per device, paired.
                    val sections = hashMap.map { (key, value) ->
                        Pair(RoomHeaderRow(key.id, key.title), value.map { DeviceListItem(it) })
                    }
                    adapter.setSections(sections)
                    Timber.d("devicesAdapter.itemCount %s", activity.devicesAdapter.content.size)
                    // The devices error view appears only when the response held no devices and
                    // the adapter ended with no content; isContentShown is then set, which onError
                    // checks before showing its own error.
                    if (devices.size == 0 && activity.devicesAdapter.content.size == 0) {
                        activity.loadProgressBar.visibility = View.GONE
                        activity.guardConfigLayout.visibility = View.GONE
                        activity.applyButton.visibility = View.GONE
                        activity.devicesErrorView.visibility = View.VISIBLE
                        activity.errorState.visibility = View.GONE
                        activity.isContentShown = true
                    } else {
                        activity.showContent()
                    }
                }
                // Speaker handling runs whether or not suitableDevices was null.
                val speakers = response.nonNullSpeakers
                Timber.d("getSpeakers %s", speakers.size)
                activity.speakersRecycler.visibility = if (speakers.isNotEmpty()) View.VISIBLE else View.GONE
                activity.speakerNotificationsAdapter.speakers = speakers
                // The adapter's speaker selection is filled: selected comes from
                // speakers.toSet(), and notifyStates maps each smartSpeakerId to isNotify, so
                // when an id repeats the last speaker's flag wins.
                val selector: SpeakerNotifications = activity.speakerNotificationsAdapter.selector
                selector.selected = speakers.toSet()
                for(speaker in speakers) {
                        selector.notifyStates.put(speaker.smartSpeakerId, speaker.isNotify)
                }
                // refresh runs only after extra, selected and notifyStates are all set, so the
                // adapter redraws from one consistent state.
                activity.speakerNotificationsAdapter.refresh()
                val update = response.isAlwaysOn
                // The always-on switch follows isAlwaysOn from the same response.
                activity.guardForceCheckbox.updateSwitchChecked(update)
            }
            GET_PROFILE -> {
                val profile = api as Profile
                val view = target as ProfileActivity
                // The profile is stored on the activity before the house refresh is requested.
                view.profile = profile
                view.houseViewModel.refreshHouse()
                // The email contact is hidden only when sync is disabled and the SL API is not in
                // use; otherwise emailState is a HouseStateLocal and the email row is left as it
                // was. The PIN row is hidden whenever the SL API is not in use, regardless of
                // sync.
                val emailState = if (!SyncStateUtils.isSyncEnabled() && !view.isUsingSlApi) {
                    AbsentValue
                } else {
                    HouseStateLocal(Unavailable)
                }
                if (emailState === AbsentValue) {
                    view.profileController.setHidden(ContactType.EMAIL, true)
                }
                if(!view.isUsingSlApi) {
                    view.profileController.setHidden(ContactType.PIN, true)
                }
            }
            // Success and failure both delete the attachment's temp file. The attachment comes
            // from the MultiListener's target and may be null, in which case nothing is deleted.
            SEND_IMAGE_BY_URI -> {
                api as s0_2
                val v = (target as MultiListener).target as PreparedAttachment?
                v?.deleteTempFile()
            }
            POST_TICKET_OLD -> {
                val response = api as s0_2
                val handler = target as DispatchHandler
                val status = response.a
                // Only code 200 reaches the handler's lambdas, where status.h() chooses primary or
                // secondary. Any other code becomes a Throwable carrying status.c and goes to the
                // same onError that receives stream errors.
                if (status.d == 200) {
                    val statusCode = status.d
                    if (!status.h()) {
                        Timber.w("postTicketOld rejected, code=%s", statusCode)
                        (handler.primary as () -> Unit).invoke()
                    } else {
                        Timber.d("postTicketOld completed, code=%s", statusCode)
                        (handler.secondary as () -> Unit).invoke()
                    }
                } else {
                    handler.onError(Throwable(status.c))
                }
            }
            TRY_UPDATE_TOKEN -> {
                val result = api as TokenRefreshResult
                val mgr = target as WebSocketManager
                // The label only marks which connection scope a message refers to.
                val scopeLabel = if (mgr.cloudOnly) "CLOUD" else "LOCAL"
                // REFRESHED and ALREADY_ROTATED both reconnect: the socket is closed, then connect
                // runs with result.token. LOGGED_OUT and every other status enqueue a message on
                // the router's connection, NetworkMessage when cloudOnly and
                // NetworkMessageLocalServer otherwise.
                when (result.status) {
                    TokenRefreshResult.Status.REFRESHED,
                    TokenRefreshResult.Status.ALREADY_ROTATED -> {
                        Timber.i(
                            "refreshToken %s for %s", result.status, scopeLabel
                        )
                        mgr.close()
                        mgr.connect(result.token)
                    }
                    TokenRefreshResult.Status.LOGGED_OUT -> {
                        Timber.tag("WsTokenRefresh")
                        Timber.w(
                            "invalid_grant on WS refresh -> scope logout (%s)", scopeLabel
                        )
                        // The target must also be a MessageRouter here; a WebSocketManager that is
                        // not one throws ClassCastException in this branch.
                        val router = mgr as MessageRouter
                        val connection = router.connection
                        if (router.cloudOnly) {
                            connection.enqueue(NetworkMessage())
                        } else {
                            connection.enqueue(NetworkMessageLocalServer())
                        }
                    }
                    else -> {
                        val router = mgr as MessageRouter
                        val connection = router.connection
                        if (router.cloudOnly) {
                            connection.enqueue(NetworkMessage())
                        } else {
                            connection.enqueue(NetworkMessageLocalServer())
                        }
                    }
                }
            }
            UPDATE_DEVICE_ROUTER -> {
                val data = api as LocalCenterUpdateData
            }
            UPDATE_DEVICE_PROPERTIES -> {
                val response = api as s0_2
                val callback = target as RefreshCallback?
                if (response.a.h()) {
                    Timber.i("Changed device property")
                    callback?.onClose()
                } else {
                    callback?.onUpdate()
                }
            }
            POST_QR_CODE -> {
                val response = api as s0_2
                val activity = target as UiStateUpdater
                Timber.d("postQrCode OK: %s", response.a.c)
                val code = response.a.d
                Timber.d("postQrCode code: %s", code)
                // Only code 200 closes; any other code, 201 for example, calls onUpdate. Stream
                // errors go to onError, which never touches the activity.
                if (code == 200) {
                    activity.onClose()
                } else {
                    activity.onUpdate()
                }
            }
            DEFAULT_LEGACY -> {
                val platform = api as PlatformVersion
                val viewmodel = target as LoggedInViewModel
                // A null or empty version is rejected. Otherwise the parsed legacy version must
                // reach MINIMAL_LEGACY_PLATFORM_VERSION before the version is handed to the
                // repository and versionCheck is disposed. Example: 1.16 leaves versionCheck
                // undisposed here, while 1.17 disposes it.
                if(! TextUtils.isEmpty(platform.version)) {
                    Timber.d("platformVersion %s", AppUtils.parseLegacyPlatformVersion(platform))
                    if(AppUtils.parseLegacyPlatformVersion(platform) >= ResponseCallback.MINIMAL_LEGACY_PLATFORM_VERSION) {
                        viewmodel.repository.s(platform)
                        viewmodel.versionCheck.dispose()
                    }
                } else {
                    Timber.w("Wrong platformVersion")
                }
            }
            OPEN_EMAIL_CHANGE_CODE -> {
                val response = api as s0_2
                val fragm = target as EmailChangeConfirmFragment
                // On success, nothing is navigated when fragm.F().U() is true. Otherwise the
                // overlay is dismissed, a transaction from j1.a_2 is given EmailChangeCodeFragment
                // for emailChangeFragmentContainer with the tag and name email_change_code, and
                // showCodeStep runs after the transaction.
                if (response.a.h()) {
                    if (fragm.F().U()) {
                        Timber.w("openEmailChangeCode: \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e, \u043f\u0435\u0440\u0435\u0445\u043e\u0434 \u043d\u0435 \u0432\u044b\u043f\u043e\u043b\u043d\u044f\u0435\u043c")
                    } else {
                        (fragm.m0() as EmailChangeActivity).getOverlay()?.dismiss()
                        val transaction = j1.a_2(fragm.F())
                        transaction.p = true
                        transaction.i(R.id.emailChangeFragmentContainer, EmailChangeCodeFragment(), "email_change_code", 1)
                        transaction.c("email_change_code")
                        transaction.f()
                        (fragm.m0() as EmailChangeActivity).showCodeStep()
                    }
                    Timber.d("old email was posted!")
                } else {
                    val activity = fragm.m0() as EmailChangeActivity
                    activity.showError(R.string.router_adding_failed_description)
                }
                // The button's loading state is cleared after both outcomes; binding!! throws if
                // the fragment's binding is already null.
                val binding = fragm.binding!!
                (binding.vgButton as CyberixButton).hideLoading()
            }
            else -> {
                // Stores the cloud platform version and hides the detail item on old platforms
                val version = api as PlatformVersion
                // Runs for any type without its own branch. Both the raw string and the float from
                // parsePlatformVersion go into the showcase preferences, each with its own apply.
                val smartApp = ApplicationSmartHome.instance
                val authPreferences = smartApp.getSharedPreferences("auth", Context.MODE_PRIVATE)
                val firebasePreferences = smartApp.getSharedPreferences("firebase", Context.MODE_PRIVATE)
                val huaweiPreferences = smartApp.getSharedPreferences("huawei", Context.MODE_PRIVATE)
                val showcasePreferences = smartApp.getSharedPreferences("showcase", Context.MODE_PRIVATE)
                val secretShowcasePreferences = smartApp.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
                showcasePreferences.edit().putString("platform_version_string_cloud", version.version).apply()
                val platformVersion = AppUtils.parsePlatformVersion(version)
                showcasePreferences.edit().putFloat("platform_version_cloud", platformVersion).apply()
                val fragm = target as MoreMainFragment
                // The detail item is hidden when the fragment's settings preferences hold a cloud
                // version below 1.25; a missing key defaults to 1.26 and keeps it shown. Example:
                // a stored 1.24 hides it, while 1.25 keeps it.
                if ((fragm.settings.preferences as SharedPreferences).getFloat("platform_version_cloud", 1.26.toFloat()) < 1.25F) {
                    fragm.binding.detail.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each branch casts target to the same type as the matching onNext branch, so the pairing
     * rules there hold here too.
     */
    override fun onError(e: Throwable) {
        when (type) {
            GET_PLATFORM_VERSION -> {
                Timber.e(e, "getPlatformVersion onError")
            }
            SET_SERVER_CONNECTED -> {
                (target as WifiProvisionViewModel).connectSubject.o(e)
                Timber.e(e, "serverConnectionStatus")
            }
            FORMAT_SD_CARD_LOCAL -> {
                Timber.e("formatSdCardLocal onError %s", e)
                (target as SdCardFormatCallback).onFailure()
            }
            GET_SUITABLE_DEVICES_UICALLBACK -> {
                Timber.w(e)
                GuardActivity.showAddDeviceState((target as GuardActivity))
            }
            GET_SUITABLE_DEVICES -> {
                Timber.e("getSuitableDevices onError %s", e.message)
                val view = target as GuardSettingsActivity
                // The error view replaces the screen only when no content has been shown yet, so a
                // failed reload keeps a list that is already displayed.
                if (!view.isContentShown) {
                    view.showError()
                }
            }
            GET_PROFILE -> {
                Timber.e(e, "getProfile onError")
            }
            SEND_IMAGE_BY_URI -> {
                Timber.e(e, "sendImageByUri failed")
                val v = (target as MultiListener).target as PreparedAttachment?
                v?.deleteTempFile()
            }
            POST_TICKET_OLD -> {
                (target as DispatchHandler).onError(e)
            }
            TRY_UPDATE_TOKEN -> {
                Timber.e(e.cause, "tryToUpdateToken error %s", e.message)
                (target as WebSocketManager).scheduleConnect()
            }
            UPDATE_DEVICE_ROUTER -> {
                ((target as ResultObserver).target as HomeDevicesViewModel).routerState.o(RuntimeException("ERROR_UPDATE_DEVICE"))
            }
            UPDATE_DEVICE_PROPERTIES -> {
                (target as RefreshCallback?)?.onUpdate()
            }
            POST_QR_CODE -> {
                Timber.e(e)
            }
            DEFAULT_LEGACY -> {
                Timber.w(e)
            }
            OPEN_EMAIL_CHANGE_CODE -> {
                // Mirrors the unsuccessful onNext path: the same error text is shown and the
                // button's loading state is cleared, so the user can retry.
                val fragm = target as EmailChangeConfirmFragment
                val activity = fragm.m0() as EmailChangeActivity
                activity.showError(R.string.router_adding_failed_description)
                val binding = fragm.binding!!
                (binding.vgButton as CyberixButton).hideLoading()
                Timber.e(e, "postOldEmail onError: ${e.message}")
            }
            else -> {
                Timber.e(e, "getPlatformVersion onError")
            }
        }
    }

    /**
     * Only four types act on completion, and none of them touches target, so completion never
     * changes UI or callback state.
     */
    override fun onCompleted() {
        when (type) {
            GET_SUITABLE_DEVICES -> {
                Timber.i("getSuitableDevices onCompleted")
            }
            TRY_UPDATE_TOKEN -> {
                Timber.i("onCompleted")
            }
            POST_QR_CODE -> {
                Timber.d("postQrCode onCompleted")
            }
            DEFAULT_LEGACY -> {
                Timber.w("getPlatformVersion onComplete")
            }
            else -> {

            }
        }
    }

    companion object {
        /**
         * The values 0 to 13 are the accepted type values; any other value selects the else
         * branches in all three methods.
         */
        private const val GET_PLATFORM_VERSION = 0
        private const val SET_SERVER_CONNECTED = 1
        private const val FORMAT_SD_CARD_LOCAL = 2
        private const val GET_SUITABLE_DEVICES_UICALLBACK = 3
        private const val GET_SUITABLE_DEVICES = 4
        private const val GET_PROFILE = 5
        private const val SEND_IMAGE_BY_URI = 6
        private const val POST_TICKET_OLD = 7
        private const val TRY_UPDATE_TOKEN = 8
        private const val UPDATE_DEVICE_ROUTER = 9
        private const val UPDATE_DEVICE_PROPERTIES = 10
        private const val POST_QR_CODE = 11
        private const val DEFAULT_LEGACY = 12
        private const val OPEN_EMAIL_CHANGE_CODE = 13

        /**
         * Threshold for the DEFAULT_LEGACY check; it is stored as a Float, so the comparison with
         * the parsed version is done in float precision.
         */
        private const val MINIMAL_LEGACY_PLATFORM_VERSION = 1.17.toFloat()
    }

}
