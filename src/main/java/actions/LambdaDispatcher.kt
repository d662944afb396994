/*
 * Runs one of many short UI, connection, playback and download actions, chosen by an integer kind,
 * so that a single Function0 class can stand in for many captured callbacks. Each branch casts
 * receiver and argument to the types it expects. It then either calls into them directly or builds
 * further callback objects and stores them on the receiver. Kinds 1 and 7 return a value, and
 * every other branch ends in Unit. The two download branches share one shape: decide the state
 * under the manager's lock, publish either a final state or a progress event, then start a request
 * and keep its observer under a per-range key. If kind and argument types don't match, the cast
 * fails with ClassCastException.
 */
package actions

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import archive.ArchiveAction
import app.auth.AuthFailure
import storage.CredentialStorage as CredentialSource
import app.payment.DispatchingCallback
import app.util.PreferencesHolder
import app.camera2.Concurrent
import app.camera2.DurationLimit
import app.camera2.LoadedCamera
import app.camera2.NoSpace
import app.camera2.PlaybackEntry
import app.camera2.PlayerState
import app.camera2.Progress
import app.camera2.RecordKey
import app.camera2.StorageKind
import chat.ActionDispatcher
import app.chat.DeviceTypeOption
import api.connection.ApplyContext
import api.connection.Channel
import api.connection.ConnectFailedException
import api.connection.LocalCenterFound
import api.connection.LocalCenterInfo
import api.connection.LocalCenterResolved
import api.connection.ProbeEvent
import api.connection.ResolvedSwitchTarget
import api.connection.SwitchTarget
import api.connection.TargetResolved
import api.connection.Tokens
import api.connection.TunnelWakeFailed
import details.AnalyticsCameraItem
import app.camera.model.CameraDetails
import app.dispatch2.DispatchRunnable
import app.dispatch4.TaggedDispatcher
import app.download.AbilityResultHandler
import app.download.ArchiveResultHandler
import app.download.DownloadManager2
import downloads.ArchiveDownloadParams
import app.archive.DownloadRecord
import app.archive.SdDownloadParams
import host.CameraOnboardingHost
import loader.HouseLoader
import mapping.ResponseMapper
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixCheckbox
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.feature.auth.ui.server.ServerPickAuthFragment
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraConnectionTypeFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.archive.ArchiveDownloadResponse
import org.cyberix.android.iotapi.entity.camera.archive.ArchiveRecordTypeMapper
import org.cyberix.android.iotapi.entity.house.AdditionalSettings
import org.cyberix.android.iotapi.entity.house.AdditionalSettingsBody
import org.cyberix.android.iotapi.entity.script.ScriptPattern
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ICameras
import org.json.JSONObject
import outline.ExceptionOutline
import pickers.DeviceTypeAdapter
import pickers.PatternViewHolder
import playback.PlaybackState
import player.PlayerManager
import app.camera3.ScreenController
import player.StreamActionDispatcher
import app.camera3.StreamControl
import prefs.AppPreferences
import refresh.RefreshCoordinator
import retrofit2.Response
import app.scripts.ui.ScriptNameFragment
import app.session.ScopedSessionStore
import app.camera.settings.CameraSettingsPage
import app.ui.stage.SaveIfUnchangedAction
import app.auth2.ContextSwitcher
import app.dispatch6.CamerasConnectionBottomSheet
import app.dispatch6.OptionClickAction
import app.dispatch6.ShadowCheckboxHolder
import app.dispatch6.TariffsFragment
import app.text.StringUtils
import app.text.Validator
import app.camera.util.AppUtils
import webrtc.WebRtcEvent
import app.ui.widgets.TwoButtonDialog
import java.util.Collections
import java.util.Locale

/** Small captured callbacks: [kind] selects the action, which casts [receiver] and [argument]
 *  to the types it needs and runs. */
class LambdaDispatcher(
    val receiver: Any?,
    val kind: Int,
    val argument: Any?,
) : Function0<Any?> {

    /** Kind 29: runs the action, then dismisses the dialog. */
    constructor(action: Function0<*>, dialog: TwoButtonDialog) : this(action, 29, dialog)

    /**
     * Any kind not listed, including 29 from the secondary constructor, falls through to the else
     * branch.
     */
    override fun invoke(): Any? {
        when (kind) {
        // Builds a delete confirmation for the given server address and stores it in the
        // fragment's discoveryJob field. The left button gets a CallbackInvoker bound to the
        // dialog, and the right button gets a DeferredAction that carries the fragment, the
        // address and the dialog.
        0 -> { val fragment = receiver as ServerPickAuthFragment; val address = argument as String
            val builder = TwoButtonDialog(fragment.requireContext(),
                fragment.getString(R.string.server_delete_title),
                fragment.getString(R.string.server_delete_summary),
                fragment.getString(R.string.cancel),
                fragment.getString(R.string.delete_string))
                .apply {
                    leftClickAction = CallbackInvoker(this, 0)
                    rightClickAction = DeferredAction(fragment, address, this, 0)
                    showCriticalButtons()
                }
            fragment.discoveryJob = builder }
        // Returns tokens for the channel based on where its credentials live. The VAULT source
        // migrates the scope state and then reads the stored credentials, falling back to
        // EMPTY_TOKENS when none are found. LEGACY_PLAINTEXT resolves the channel through the
        // session store.
        1 -> { val store = receiver as ScopedSessionStore; val target = argument as Channel
            return when (store.dispatcher.getMigrationState(ScopedSessionStore.mapScope(target))) {
                CredentialSource.VAULT -> try {
                    // The read on the next line comes after this migration call, so it reads the
                    // scope as the migration left it.
                    store.dispatcher.migrateScopeState(ScopedSessionStore.mapScope(target))
                    store.prefsHolder.readCredentials(ScopedSessionStore.mapScope(target))
                        ?.let { t -> Tokens(t.accessToken, t.refreshToken) }
                        ?: ScopedSessionStore.EMPTY_TOKENS
                } catch (f: AuthFailure) {
                    // An AuthFailure is logged with the target and rethrown wrapped in
                    // ConnectFailedException, so callers only ever see the connection failure
                    // type.
                    timber.log.Timber.w(f, "credential vault unavailable for %s", target)
                    throw ConnectFailedException(f)
                }
                CredentialSource.LEGACY_PLAINTEXT -> store.sessionStore.resolve(target)
            } }
        // The third argument is true exactly when the pattern's id is not yet in selectedIds, so
        // each call flips that pattern's selection.
        2 -> { val holder = receiver as PatternViewHolder; val pattern = argument as ScriptPattern
            val view = holder.binding.container
            holder.bindSelection(view, pattern, pattern.id !in holder.selectedIds) }
        // Runs the action first and only then cancels the fragment's deferredTask.
        3 -> { val fragment = receiver as ScriptFragment; val action = argument as DispatchRunnable
            action.run()
            fragment.deferredTask.cancel() }
        // Saves under the given name with an empty list.
        4 -> (receiver as ScriptNameFragment).saveScript(argument as String, emptyList())
        5 -> { val fragment = receiver as VoiceControlStepFragment; val trigger = argument as String
            fragment.saveVoiceInput(trigger, Collections.emptyList()) }
        // Dismisses the pending job only when it is currently showing. The save action runs in
        // every case, including when pendingJob is null.
        6 -> { val fragment = receiver as EndSetupFragment; val saveAction = argument as SaveIfUnchangedAction
            val current = fragment.pendingJob
            if (current?.isShowing() == true) {
                fragment.pendingJob?.dismiss()
            }
            saveAction.invoke() }
        // Kind 7 is one of the two branches that return a value: the validator's result for the
        // string.
        7 -> return (receiver as Validator).validate(argument as String)
        // Kinds 8 to 12 all end by feeding an event into the ContextSwitcher's dispatch.
        8 -> (receiver as ContextSwitcher).dispatch(TargetResolved(argument as ResolvedSwitchTarget))
        9 -> (receiver as ContextSwitcher).dispatch(TunnelWakeFailed(argument as String))
        10 -> { val machine = receiver as ContextSwitcher; val info = argument as LocalCenterInfo
            machine.dispatch(LocalCenterResolved(info)) }
        // A null target is still dispatched inside LocalCenterFound, but pendingTarget is only
        // overwritten by a non-null one, so an earlier pending target survives a null result.
        11 -> { val result = receiver as SwitchTarget?; val machine = argument as ContextSwitcher
            if (result != null) machine.pendingTarget = result
            machine.dispatch(LocalCenterFound(result)) }
        // Reloads houses for the current account, then stores the target's cloud house id under
        // "sl_house_id_cloud". It then asks for a refresh and dispatches ProbeEvent last, after
        // the preference edit has been applied.
        12 -> { val machine = receiver as ContextSwitcher; val center = argument as ApplyContext
            HouseLoader().load(AppPreferences.instance.account(), true, ApplicationSmartHome.instance,
                PreferencesHolder(), null, null)
            val houseId = center.target.houseIdCloud
            val editor = AppPreferences.instance.preferences.edit()
            editor.putString("sl_house_id_cloud", houseId)
            editor.apply()
            RefreshCoordinator.getInstance().refresh()
            machine.dispatch(ProbeEvent) }
        // The adapter's extra must be an ActionDispatcher; the chosen option is passed straight to
        // it.
        13 -> { val adapter = receiver as DeviceTypeAdapter
            val select = argument as DeviceTypeOption
            (adapter.extra as ActionDispatcher).invoke(select) }
        // The retry action wraps the stream dispatcher. No stream-off dialog is shown while
        // settings are open, which keeps it from appearing on top of them, and only a log line is
        // written instead.
        14 -> { val fragment = receiver as CameraArchiveFragment; val stream = argument as StreamActionDispatcher
            val retry = ArchiveAction(27, stream)
            if (fragment.isSettingsShown()) {
                timber.log.Timber.w("showStreamOffDialogue: do not show dialogue on top of the settings")
            } else {
                timber.log.Timber.d("showStreamOffDialogue")
                val dialog = TwoButtonDialog(fragment.requireActivity(),
                    fragment.getString(R.string.connection_error_title),
                    fragment.getString(R.string.connection_error_hint),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.retry2))
                // The retry button wraps the retry action in a second ArchiveAction. The dialog is
                // stored on the fragment before it is shown, so the fragment holds a reference to
                // the dialog it displays.
                dialog.rightClickAction = ArchiveAction(24, retry)
                fragment.streamOffDialog = dialog
                fragment.showStreamOffDialog()
            } }
        15 -> (receiver as CameraDetailsFragment).setupTabs(argument as LoadedCamera)
        // Runs the action, then opens the analytics settings page only when the current details
        // mode is an AnalyticsCameraItem; stateLazy.value must hold a CameraDetails.
        16 -> { val action = receiver as Function0<*>; val fragment = argument as CameraDetailsFragment
            action.invoke()
            if ((fragment.stateLazy.value as CameraDetails).mode is AnalyticsCameraItem) {
                fragment.openScreen(CameraSettingsPage.ANALYTICS)
            } }
        // The controller's stream must be a StreamControl, and it receives the playback error
        // unchanged.
        17 -> ((receiver as ScreenController).stream as StreamControl).onPlaybackError(argument as q1.g0_2)
        // PLAYING releases the loader and then marks it playing, PAUSED marks it not playing, and
        // BUFFERING pauses playback.
        18 -> { val state = receiver as PlaybackState; val bridge = (argument as PlayerManager).loader
            when (state) {
                PlaybackState.PLAYING -> { bridge.release(); bridge.setPlaying(true) }
                PlaybackState.PAUSED -> bridge.setPlaying(false)
                PlaybackState.BUFFERING -> bridge.pausePlayback()
            } }
        // Hands the loader a playback error built from the WebRTC event's code and the
        // elapsedRealtime reading taken at this moment.
        19 -> { val manager = receiver as PlayerManager; val event = argument as WebRtcEvent
            val loader = manager.loader
            val code = event.code
            val bundle = Bundle.EMPTY
            val elapsedRealtime = SystemClock.elapsedRealtime()
            loader.onPlaybackError(q1.g0_2("", null, code, elapsedRealtime)) }
        // SD-card download. Nothing happens at all unless the network is ready. The busy check,
        // the space check and the record insertion all run under director.lock, so no other holder
        // of that lock can run between them.
        20 -> { val director = receiver as DownloadManager2; val params = argument as SdDownloadParams
            if (director.isNetworkReady()) {
                val entry = params.startTime; val depth = params.endTime
                val header = RecordKey(entry, depth, null)
                // state stays null only when the else branch has added a record. A non-null state
                // is published as the outcome, and no request is sent.
                var state: PlaybackEntry? = null
                synchronized(director.lock) {
                    when {
                        director.sessionStore.isBusy() -> state = Concurrent(params.cameraId, header)
                        // The space check applies only to a known size, so a recordSize of 0 or
                        // less skips it and goes on to create the record.
                        params.recordSize > 0 && !director.retryPolicy(params.recordSize) ->
                            state = NoSpace(params.cameraId, header, params.recordSize)
                        else -> {
                            // Size and duration are stored only when positive, otherwise as null.
                            // For example, a recordDuration of 0 gives durationSec null.
                            val now = director.clock()
                            val name = AppUtils.buildFileName(null, params.recordFile, params.startTime,
                                params.isRange)
                            val item = DownloadRecord(params.cameraId, params.startTime,
                                params.endTime, PlayerState.PREPARING, now, name,
                                sizeBytes = params.recordSize.takeIf { it > 0 },
                                recordFile = params.recordFile, recordType = params.recordType,
                                durationSec = params.recordDuration.takeIf { it > 0 },
                                isRange = params.isRange, storage = StorageKind.SD)
                            director.sessionStore.add(item)
                            director.putState(item, PlayerState.PREPARING, null) } } }
                val finished = state
                if (finished != null) {
                    director.publish(finished)
                } else {
                    director.publish(Progress(params.cameraId, header, PlayerState.PREPARING))
                    // The job key joins the camera id and the range. For example, camera "cam1"
                    // with start 100 and end 200 gives "cam1_100_200".
                    val streamKey = "${params.startTime}_${params.endTime}"
                    val key = params.cameraId + "_" + streamKey
                    val downloads = director.config
                    val body = JSONObject().put("start_time", params.startTime).put("end_time", params.endTime)
                        .put("record_file", params.recordFile).put("record_size", params.recordSize)
                        .put("record_duration", params.recordDuration)
                    // record_type is sent only when it is not blank, and then only in its mapped
                    // form.
                    if (!StringUtils.isBlank(params.recordType)) {
                        body.put("record_type", ArchiveRecordTypeMapper.map(params.recordType))
                    }
                    val request = downloads.apiProvider.invoke()
                        .sendAbility(ECameraAbility.DOWNLOAD_VIDEO_FROM_SD.toString(), body.toString(),
                            params.cameraId)
                    // The response goes through downloads::toAbilityOutcome. The observer pairs
                    // two AbilityResultHandlers, with indices 0 and 1, for the two outcome paths.
                    val outcome = mf.e0_2(request, ResponseMapper(29, downloads::toAbilityOutcome), 1)
                        .n(wf.e_2.c)
                    val observer = hf.i(DispatchingCallback(24,
                        AbilityResultHandler(director, params, header, 0)), DispatchingCallback(25,
                        AbilityResultHandler(director, params, header, 1)),
                        ff.c_2.c)
                    outcome.l(observer)
                    // Any earlier job under the same key is disposed before the new observer is
                    // stored, so each camera and range keeps only one tracked job. The new
                    // subscription has already started at this point.
                    director.progressJobs.remove(key)?.dispose()
                    director.progressJobs[key] = observer
                } } }
        // Archive download. It follows the same flow as kind 20, but starts in QUEUED with EVI
        // storage. It adds a DurationLimit result when recordSize is above 1200000000, which is
        // checked before the space check; for example, 1300000000 yields DurationLimit.
        21 -> { val director = receiver as DownloadManager2; val params = argument as ArchiveDownloadParams
            if (director.isNetworkReady()) {
                val entry = params.startTime; val depth = params.endTime
                val header = RecordKey(entry, depth, null)
                var state: PlaybackEntry? = null
                synchronized(director.lock) {
                    when {
                        director.sessionStore.isBusy() -> state = Concurrent(params.cameraId, header)
                        params.recordSize > 1200000000L ->
                            state = DurationLimit(params.cameraId, header, params.recordSize)
                        params.recordSize > 0 &&
                            !director.retryPolicy(params.recordSize) ->
                            state = NoSpace(params.cameraId, header, params.recordSize)
                        else -> {
                            val now = director.clock()
                            val name = AppUtils.buildFileName(null, null, params.startTime, params.isRange)
                            val item = DownloadRecord(params.cameraId, params.startTime,
                                params.endTime, PlayerState.QUEUED, now, name,
                                sizeBytes = params.recordSize.takeIf { it > 0 },
                                recordType = params.recordType,
                                durationSec = params.recordDuration.takeIf { it > 0 },
                                isRange = params.isRange, storage = StorageKind.EVI)
                            director.sessionStore.add(item)
                            director.putState(item, PlayerState.QUEUED, null) } } }
                val finished = state
                if (finished != null) {
                    director.publish(finished)
                } else {
                    director.publish(Progress(params.cameraId, header, PlayerState.QUEUED))
                    val streamKey = "${params.startTime}_${params.endTime}"
                    val key = params.cameraId + "_" + streamKey
                    val downloads = director.config
                    val recordType = params.recordType
                    // A non-empty record type is mapped and upper-cased using the default locale.
                    // A null or empty type becomes null.
                    val upperType = if (recordType != null && recordType.length != 0) {
                        ArchiveRecordTypeMapper.map(recordType).uppercase(Locale.getDefault())
                    } else {
                        null
                    }
                    val archiveDownload: ze.h<Response<ArchiveDownloadResponse>> =
                        (downloads.apiProvider.invoke().service as ICameras).getArchiveDownload(
                            params.cameraId, params.startTime, params.endTime,
                            if (TextUtils.isEmpty(upperType)) null else upperType)
                    val outcome = mf.e0_2(archiveDownload, ResponseMapper(28, downloads::toArchiveLinkOutcome), 1)
                        .n(wf.e_2.c)
                    val observer = hf.i(DispatchingCallback(22,
                        ArchiveResultHandler(director, params, header, 0)), DispatchingCallback(23,
                        ArchiveResultHandler(director, params, header, 1)),
                        ff.c_2.c)
                    outcome.l(observer)
                    // As in kind 20, the replaced observer for the same key is disposed, and the
                    // new one takes its place.
                    director.progressJobs.remove(key)?.dispose()
                    director.progressJobs[key] = observer
                } } }
        // Flips the current checked state with animation, then runs the action.
        22 -> { val box = receiver as ShadowCheckboxHolder; val action = argument as OptionClickAction
            val checkBox = box.binding.checkbox as CyberixCheckbox
            checkBox.setCheckedAnimated(!checkBox.checked, true)
            action.invoke() }
        // Unlike kind 22, this always sets the box to checked, whatever its current state.
        23 -> { val box = receiver as ShadowCheckboxHolder; val action = argument as OptionClickAction
            (box.binding.checkbox as CyberixCheckbox).setCheckedAnimated(true, true)
            action.invoke() }
        // Failure path for a tariff subscription. It takes the subscribe button out of progress
        // mode, logs the tariff id and shows the connection error dialog.
        24 -> { val fragment = receiver as CamerasConnectionBottomSheet; val result = argument as Tariff
            (fragment.getBinding().subscribeButton as CyberixProgressButton).setProgressMode(false)
            timber.log.Timber.i("Error subscribing tariff with id %s", result.id)
            fragment.showErrorDialog(R.string.failed_to_connect_tariff, R.string.failed_to_connect_tariff_desc)
            }
        25 -> (receiver as TariffsFragment).openTariffConnection(argument as String)
        26 -> (receiver as CameraConnectionTypeFragment).setAdditionType(argument as String)
        // The activity must implement CameraOnboardingHost. The onboarding state is updated with
        // pendingSetup before navigation, and the dialog is dismissed last.
        27 -> { val fragment = receiver as CameraQrGenFragment; val request = argument as TwoButtonDialog
            (fragment.requireActivity() as CameraOnboardingHost).onboardingState().update(fragment.pendingSetup)
            // A missing ADDITION_TYPE_KEY counts as "ethernet" and leads to networkConnectionType.
            // Any other value leads to wifiCredentials.
            fragment.navigateTo(if (fragment.arguments?.getString("ADDITION_TYPE_KEY", "ethernet")
                == "ethernet") R.id.networkConnectionType
                else R.id.wifiCredentials)
            request.dismiss() }
        // Patches notification settings built from the response. The result is reported through
        // TaggedDispatcher 28 back to the activity.
        28 -> { val response = receiver as AdditionalSettings; val center = argument as GuardSettingsActivity
            val defaultMode = GuardSettingsActivity.DEFAULT_MODE
            val body = AdditionalSettingsBody(response)
            val viewModel = center.settingsViewModel
            val callback = TaggedDispatcher(28, center)
            // The API client is created on first use and kept on the view model, so later calls
            // reuse it.
            if (viewModel.api == null) {
                viewModel.api = CameraCacheClient(4)
            }
            val request = viewModel.api!!.patchNotificationSettings(body).d(wf.e_2.d)
            val scheduler = af.b_2.a()
            // A NullPointerException from the subscription passes through unchanged. Any other
            // Throwable is run through ExceptionOutline.toNullPointer, and the result is thrown.
            try {
                request.b(jf.h(callback, scheduler))
            } catch (e: NullPointerException) {
                throw e
            } catch (e: Throwable) {
                throw ExceptionOutline.toNullPointer(e, e,
                    "Actually not, but can't pass out an exception otherwise...", e)
            } }
        else -> { val action = receiver as Function0<*>; val dialog = argument as TwoButtonDialog
            // Also serves kind 29 from the secondary constructor. The action runs first, so the
            // dialog stays up until the action returns, and it is dismissed afterwards.
            action.invoke(); dialog.dismiss() }
        }
        // Every branch that does not return early ends here with Unit.
        return Unit
    }
}
