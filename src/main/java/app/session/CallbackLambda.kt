/*
 * Routes many small callbacks through one function object. The constructor captures up to three
 * values from the call site plus an integer id. invoke casts those values back to the types its
 * branch expects and runs the body chosen by id against the single argument it receives. Bodies
 * handle login and local-server auth results, script icon picks, Z-Wave resource results, archive
 * downloads, animation frames, list toggles and device property writes. Each body assumes fixed
 * types for first, second, third and v, so a mismatched id throws ClassCastException. invoke
 * returns Unit, except for id 6, which returns a new chained source.
 */
package app.session

import io.reactivex.android.schedulers.AndroidSchedulers
import actions.Handler
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Parcelable
import android.view.View
import app.ui2.MultiListener
import feature.settings.group.BannerAction
import app.session2.SessionCallbacks
import app.camera2.ArchiveDownloadSlotUpdate
import camera.DownloadSnackbar
import app.camera2.Idle
import app.camera2.RecordKey
import app.camera.settings.CameraDetailsCallback
import com.google.android.gms.internal.measurement.v4_2
import app.eventutil.DeviceEventHelper
import app.archive.DownloadViewModel
import app.archive.MultiTaskCallable
import errorhandling.AppErrorHandler
import errors.ErrorForwarder
import http.ApiResponse
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import localauth.LocalAuthStep
import localserver.CallbackForwarder
import localserver.ContextSwitchHandler
import app.auth2.ContextSwitcher
import app.auth2.FunctionAdapter
import app.auth2.TunnelDelayedAction
import app.auth2.TunnelSessionTask
import logging.Logger3
import login.AuthFailureAction
import mappers.toCameraSettings
import observers.ConsumerObserver
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertItemAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.AlertsViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.ZWaveErrorCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.ZWaveSuccessCallback
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.account.AuthUserEntity
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.LocalApiClient
import org.cyberix.android.iotapi.net.OperationType
import api.connection.LocalCenterInfo
import api.connection.LocalPlatformCreds
import api.connection.NetworkState
import api.connection.SwitchTarget
import polling.Dispatch2
import app.home2.DeviceChangeCallback
import app.alarm.DevicePropertyRenderer
import app.alarm.DeviceTypeHandler
import properties.PropertyBinders
import reactive.InvokeForwarders
import app.resource.Resource
import app.resource.ResourceStatus
import app.common.screen.LocaleActivity
import schedulers.SchedulerHolder
import app.scripts.ui.ScriptIconFragment
import sheets.BottomSheetFragment
import sources.ChainedSource
import sources.Observable0
import storage.AppStorage
import tasks.Observable1
import tasks.Observable2
import wizard.ErrorCallback

/**
 * One callback class for several call sites: [id] selects the body, [first], [second] and [third]
 * hold the values captured at the call site.
 */
class CallbackLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val id: Int,
) : (Any?) -> Any? {

    /**
     * Only reorders its arguments: the string given last ends up in first.
     */
    constructor(id: Int, second: Any?, third: Any?, first: String) : this(first, second, third, id)

    /**
     * Fixes id to 13. binders is accepted but not stored, and first must be the IntRef that body
     * 13 updates.
     */
    constructor(first: Ref.IntRef, binders: PropertyBinders, second: DeviceChangeCallback, third: Device) :
        this(first, second, third, 13)

    /**
     * Dispatches on id. An argument of the wrong type for the chosen branch throws
     * ClassCastException at its cast.
     */
    override fun invoke(v: Any?): Any? {
        when (id) {
            // Result of posting local platform parameters: first is the platform id, second the
            // login screen, third the failure action.
            0 -> {
                val platformId = first as String
                val loginActivity = second as LoginActivity
                val onFailure = third as AuthFailureAction
                val response = v as ApiResponse<*>
                // Only a successful HTTP status switches context. Any other code is logged and
                // reported through onFailure, and the login screen is not told.
                if (response.raw.isSuccessful()) {
                    Logger3.log.info("postLocalPlatformParameters onNext")
                    // The switcher must already be set in TunnelStateHolder; otherwise this throws
                    // IllegalStateException before either the switch or the ready call.
                    val switcher = TunnelStateHolder.switcher
                        ?: throw IllegalStateException("\u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044c \u043a\u043e\u043d\u0442\u0435\u043a\u0441\u0442\u0430 \u0437\u0430\u043f\u0440\u043e\u0448\u0435\u043d \u0434\u043e \u043a\u043e\u043c\u043f\u043e\u0437\u0438\u0446\u0438\u043e\u043d\u043d\u043e\u0433\u043e \u043a\u043e\u0440\u043d\u044f")
                    (switcher.value as ContextSwitchHandler).switchTo(platformId)
                    // Runs after switchTo, so the login screen proceeds with the local platform
                    // already active.
                    loginActivity.onLocalPlatformReady()
                } else {
                    Logger3.log.error("postLocalPlatformParameters failed: HTTP %d", response.raw.code)
                    onFailure.invoke()
                }
            }
            // Icon picker result: first is the script's current icon name.
            1 -> {
                val currentIcon = first as String
                val scriptViewModel = second as ScriptViewModel
                val scriptIconFragment = third as ScriptIconFragment
                val selectedIcon = v as String
                // Choosing the same icon skips the save, but the sheet below is still dismissed.
                if (selectedIcon != currentIcon) {
                    val logger = Logger3.log
                    val current = scriptViewModel.script
                    logger.debug("Icon %s selected for script: %s", selectedIcon, current?.title)
                    // The view model must hold a script here; a null script throws
                    // NullPointerException before the icon is set.
                    val script = scriptViewModel.script!!
                    script.iconName = selectedIcon
                    scriptViewModel.saveScript(script)
                }
                // Close the bottom sheet hosting the icon picker, if there is one
                val parent = scriptIconFragment.parentHost
                if (parent is BottomSheetFragment) {
                    parent.dismiss()
                }
            }
            // Local center update result: first receives PATCH payloads, second receives SUCCESS
            // data, third receives ERROR messages.
            2 -> {
                val onPatch = first as ZWaveSuccessCallback
                val onSuccess = second as ZWaveErrorCallback
                val onError = third as ErrorCallback
                val resource = v as Resource<*>
                when (resource.status) {
                    ResourceStatus.SUCCESS -> onSuccess.invoke(resource.data)
                    // A missing error or message is passed on as an empty string.
                    ResourceStatus.ERROR -> onError.invoke(resource.error?.message ?: "")
                    // A PATCH without data is ignored, and any other status does nothing.
                    ResourceStatus.PATCH -> {
                        val localCenterUpdateData = resource.data as LocalCenterUpdateData?
                        if (localCenterUpdateData != null) {
                            onPatch.invoke(localCenterUpdateData)
                        }
                    }
                    else -> {}
                }
            }
            // Archive download finished; the Long argument is only type-checked and otherwise
            // unused.
            3 -> {
                val downloadViewModel = second as DownloadViewModel
                val cellKey = first as String
                val recordKey = third as RecordKey
                v as Long
                // Removing the cell key ends tracking of the download; then the record's slot is
                // reset to Idle and a success snackbar is shown.
                downloadViewModel.activeDownloads.remove(cellKey)
                downloadViewModel.slotUpdates.post(ArchiveDownloadSlotUpdate(recordKey, Idle))
                downloadViewModel.showSnackbar(DownloadSnackbar.SUCCESS)
            }
            // Device opened over a local center: authenticates against it and reports the result
            // to the callback held in third.
            4 -> {
                val switchTarget = first as SwitchTarget
                val contextSwitcher = second as ContextSwitcher
                @Suppress("UNCHECKED_CAST")
                val callback = third as (Any?) -> Any?
                val device = v as Device
                // The same empty completion action is used by both subscriptions below.
                val emptyAction = Handler.emptyAction
                val localCenterInfo: LocalCenterInfo = DeviceEventHelper.localCenterOf(device)
                // Only an online center with a non-empty remote URL starts the extra remote
                // request. Its results go to separate handlers and do not affect the auth below.
                if (localCenterInfo.state == NetworkState.ONLINE) {
                    val remoteUrl = localCenterInfo.remoteUrl
                    if (remoteUrl.length != 0) {
                        val remoteSource = Observable0(InvokeForwarders(1, remoteUrl)).runOn(SchedulerHolder.io)
                        val onRemoteResult = FunctionAdapter(18, SessionCallbacks(22))
                        val onRemoteError = FunctionAdapter(19, SessionCallbacks(23))
                        remoteSource.attach(ConsumerObserver(onRemoteResult, onRemoteError, emptyAction))
                    }
                }
                // The base URL comes from the switch target and the center info whether or not the
                // remote request was started.
                val baseUrl = DeviceEventHelper.resolveBaseUrl(switchTarget, localCenterInfo)
                // The auth request runs on the IO scheduler and is chained into LocalAuthStep.
                // Results are delivered on the main thread.
                val request = LocalApiClient(1).requestLocalAuth(baseUrl, device.nodeId).runOn(SchedulerHolder.io)
                val authStep = LocalAuthStep(contextSwitcher, baseUrl, device, switchTarget, localCenterInfo)
                val authAdapter = FunctionAdapter(11, authStep)
                val source = ChainedSource(request, authAdapter, 1).deliverOn(AndroidSchedulers.mainThread())
                val resultForwarder = CallbackForwarder(callback, 1)
                val onResult = FunctionAdapter(12, resultForwarder)
                // Failures reach the same callback as results, with the center info passed to
                // ErrorForwarder.
                val errorForwarder = ErrorForwarder(callback, 18, localCenterInfo)
                val onFailure = FunctionAdapter(13, errorForwarder)
                source.attach(ConsumerObserver(onResult, onFailure, emptyAction))
            }
            // Local server auth result: first reports whether this switch is still current, second
            // holds the login credentials, third runs once they are stored.
            5 -> {
                val isCurrentSwitch = first as TunnelSessionTask
                val creds = second as LocalPlatformCreds
                val tunnelDelayedAction = third as TunnelDelayedAction
                val authUserEntity = v as AuthUserEntity
                // When the switch is no longer current, the result is only logged, so a cancelled
                // switch stores no account or tokens.
                if (!(isCurrentSwitch.invoke() as Boolean)) {
                    Logger3.log.info("LocalServer auth result of a cancelled switch ignored")
                } else {
                    // The entity is given the credentials that were used before its account name
                    // and tokens are persisted.
                    authUserEntity.setLogin(creds.login)
                    authUserEntity.setPassword(creds.password)
                    // Store the local server account and its tokens
                    val settings = AppStorage.settings
                    Logger3.log.debug("saveUserAccountLocalServer")
                    val accountName = authUserEntity.getAccountName()
                    val editor = settings.prefs.edit()
                    // Uses the same _sl suffix that TokenStore uses for local-server token keys.
                    editor.putString("account_name_sl", accountName)
                    editor.apply()
                    // The delayed action runs only after both the account name and the tokens have
                    // been written.
                    settings.saveTokens(authUserEntity.getAccessToken(), authUserEntity.getRefreshToken(), true)
                    tunnelDelayedAction.invoke()
                }
            }
            // Story load step: unlike the other branches, it returns a new source built from the
            // fragment, the date and an attempt counter.
            6 -> {
                val storyFragment = second as StoryFragment
                val date = first as String
                val attempts = third as AtomicInteger
                v as Long
                // The same AtomicInteger goes to both the task and Dispatch2, so both see one
                // shared count; the task is scheduled on the computation scheduler.
                val task = MultiTaskCallable(storyFragment, date, attempts, 3)
                val scheduled = Observable1(task, 1).scheduleOn(SchedulerHolder.computation)
                val next = Dispatch2(storyFragment, date, attempts)
                return Observable2(scheduled, next, null)
            }
            // Camera details result: first is the camera id this screen expects.
            7 -> {
                val cameraDetailsActivity = second as CameraDetailsActivity
                val cameraId = first as String
                val cameraDetailsCallback = third as CameraDetailsCallback
                val resource = v as Resource<*>?
                if (resource != null && resource.isSuccess()) {
                    val pair = resource.data as Pair<*, *>?
                    if (pair != null) {
                        val cameraCommon = pair.second as CameraCommon?
                        if (cameraCommon != null) {
                            val uiState = cameraDetailsActivity.uiState
                            // The UI state takes the camera even when ids differ; only the
                            // callback is limited to the matching camera.
                            uiState.camera = cameraCommon
                            val cameraSettings = cameraCommon.toCameraSettings()
                            if (cameraSettings.id == cameraId) {
                                cameraDetailsCallback.invoke(cameraSettings)
                            }
                        }
                    }
                }
            }
            // Attachment text for a support issue: first is the file Uri, second the context.
            8 -> {
                val uri = first as Uri?
                val context = second as Context?
                val reportIssueFragment = third as ReportIssueFragment
                val text = v as String?
                if (text != null && uri != null) {
                    val uriString = uri.toString()
                    if (uriString.length > 0) {
                        val sender = MultiListener(29, false)
                        // context must be non-null at this point, or this throws
                        // NullPointerException.
                        sender.send(uri, text, context!!, reportIssueFragment.supportChatViewModel)
                    }
                }
                reportIssueFragment.onAttachmentHandled()
            }
            // Animation frame for the hold button: v is the progress, from 0 at the start to 1 at
            // the end.
            9 -> {
                val holdActionButton = first as HoldActionButton
                val bitmapDrawable = second as BitmapDrawable
                val rect = third as Rect
                val floatValue = v as Float
                // Moves the drawable up by progress times shiftPx. For example, shiftPx 40 at
                // progress 0.5 gives a shift of -20, so top and bottom both rise by 20 pixels.
                val shift = (-holdActionButton.shiftPx * floatValue).toInt()
                bitmapDrawable.setBounds(rect.left, rect.top + shift, rect.right, rect.bottom + shift)
                // Fades out as progress grows: 0.5 gives (0.5 * 255).toInt() = 127, and 1 gives 0.
                bitmapDrawable.setAlpha(((1.0f - floatValue) * 255).toInt())
            }
            // Switch change on an alert row: first is the row view, third the alert it shows.
            10 -> {
                val view: View = first as CyberixListItem
                val alertItemAdapter = second as AlertItemAdapter
                val alertDto = third as AlertDto
                val isChecked = v as Boolean
                // A TRUE tag marks a programmatic change that must not be reported
                if (view.tag != true) {
                    alertItemAdapter.onToggle.invoke(alertDto, isChecked)
                }
            }
            // Alert update failure: the error is described as a mutation failure and passed on
            // with the alert id. A null throwable throws NullPointerException.
            11 -> {
                val alertsViewModel = second as AlertsViewModel
                val alertId = first as String
                val appErrorHandler = third as AppErrorHandler
                val throwable = v as Throwable?
                alertsViewModel.onItemUpdateFailed(alertId, appErrorHandler.describe(throwable!!, OperationType.MUTATION))
            }
            // Property option picked: v is the value id that is written, and a SwitchAction
            // carries the same id and the listener.
            12 -> {
                val deviceCallback = first as DeviceChangeCallback
                val deviceProperty = second as DeviceProperty
                val listener = third as v4_2
                val valueId = v as String
                val propertyApi = deviceCallback.propertyApi
                val propertyId = deviceProperty.getId()
                propertyApi.setValue(propertyId, DevicePropertyValue(valueId), LedAnimationRejectAction(valueId, listener))
            }
            // Slider value: sends the int to the device, then records it in the IntRef captured at
            // construction.
            13 -> {
                val lastValue = first as Ref.IntRef
                val deviceCallback = second as DeviceChangeCallback
                val device = third as Device
                val value = v as Int
                PropertyBinders.sendIntValue(deviceCallback, device, value)
                lastValue.element = value
            }
            // Binding for a whole device type: the handler gets the view, the callback and the
            // property list.
            14 -> {
                val deviceTypeHandler = first as DeviceTypeHandler
                val deviceCallback = second as DeviceChangeCallback
                val propertyList = third as List<*>
                val view = v as View
                deviceTypeHandler.bind(view, deviceCallback, propertyList)
            }
            // Binding for a single property row, rendered into the given view.
            15 -> {
                val devicePropertyRenderer = first as DevicePropertyRenderer
                val deviceCallback = second as DeviceChangeCallback
                val property = third as DeviceProperty
                val view = v as View
                devicePropertyRenderer.render(view, deviceCallback, property)
            }
            else -> {
                // Any other id handles a room or house group save result: first is the screen,
                // second receives the room name, third runs on error.
                val localeActivity = first as LocaleActivity
                val stateDataHandler = second as (String) -> Any?
                val bannerAction = third as BannerAction
                val resource = v as Resource<*>
                val resourceStatus = resource.status
                if (resourceStatus == ResourceStatus.SUCCESS) {
                    // With a host activity, the result is RESULT_OK (-1) with the data as a
                    // houseGroup extra. Data that is not Parcelable gives a null extra.
                    val activity: Activity? = localeActivity.hostActivity()
                    if (activity != null) {
                        val data = resource.data
                        activity.setResult(-1, Intent().putExtra("houseGroup", data as? Parcelable))
                    }
                    // The house list is refreshed whether or not a host activity was found.
                    localeActivity.homeViewModel.houseRepository.refresh()
                    // Stays empty when the data is not a Room or the room name is null.
                    var roomName = ""
                    val room = resource.data as? Room
                    if (room != null) {
                        val name: String? = room.getName()
                        if (name != null) {
                            roomName = name
                        }
                    }
                    stateDataHandler.invoke(roomName)
                } else if (resourceStatus == ResourceStatus.ERROR) {
                    // Only ERROR shows the banner; any other status does nothing.
                    bannerAction.invoke()
                }
            }
        }
        // Every branch except 6 ends here and returns Unit.
        return Unit
    }
}
