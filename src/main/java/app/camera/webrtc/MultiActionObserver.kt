/*
 * Observes one API call and reacts to its result in one of three ways chosen by kind: deleting a
 * camera, posting a support ticket, or enabling a script. The untyped fields holder, payload and
 * owner are cast back to a different type in each branch, so the values passed to the constructor
 * must match the kind. onNext handles a delivered result, onError routes a thrown error to the
 * failure path of the same kind, and onCompleted logs only for the script case.
 */
package app.camera.webrtc

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.adapter.CameraDeletedCallback
import retrofit2.Response as ApiResponse
import app.archive.StoredDownloadSession as DownloadRecord
import app.camera.settings.CameraVoiceControlListener
import app.camera2.PlayerState
import app.camera3.TicketCallbacks
import app.camera4.DeviceLabels
import app.download.DownloadManager2
import app.logging.Logger3
import app.network2.SslSocketFactoryProvider
import app.factory.args.Preconditions
import app.rx.observers.AbstractDisposableObserver
import app.rx.schedulers.WorkSchedulers
import observers.ConsumerObserver
import app.support.BaseViewModel
import app.support.TicketLogConsumer
import app.util.HeaderList
import app.util.RequestBuilder
import app.util.ResponseStatus
import java.io.File
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.FragmentActionRunnable
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptSummary
import org.cyberix.android.iotapi.entity.support.TicketResponse
import org.cyberix.android.iotapi.net.ApiServiceClient

// kind 0: camera deletion, kind 1: support ticket posted, otherwise: script enabled
class MultiActionObserver : AbstractDisposableObserver {
    /**
     * Selects the branch in onNext, onError and onCompleted: 0 and 1 have their own cases, and any
     * other value means the script case.
     */
    val kind: Int
    val holder: Any
    val payload: Any
    val owner: Any

    /**
     * In this general constructor, the caller supplies kind along with the owner, holder and
     * payload values that kind expects.
     */
    constructor(owner: ViewModel, holder: Any, payload: Any, kind: Int) : super() {
        this.kind = kind
        this.owner = owner
        this.holder = holder
        this.payload = payload
    }

    /**
     * This camera-deletion constructor always uses kind 0, with the camera in holder, the deletion
     * callback in payload and the voice-control listener in owner.
     */
    constructor(holder: CameraCommon, payload: CameraDeletedCallback, owner: CameraVoiceControlListener) : super() {
        this.kind = 0
        this.holder = holder
        this.payload = payload
        this.owner = owner
    }

    private fun clearPending() { }
    private fun resetState() { }

    override fun onCompleted() {
        if (this.kind != 0 && this.kind != 1) {
            Logger3.info("enableScript onCompleted")
        }
    }

    override fun onNext(value: Any?) {
        when {
            this.kind == 0 -> {
                val response = value as ApiResponse<*>
                // After a successful deletion, the camera's waiting downloads are aborted, fresh
                // device labels are posted to the bus, and the deletion callback is called with an
                // empty string; otherwise the listener receives the HTTP message.
                if (response.isSuccessful) {
                    val manager = DownloadManager2.instance
                    // With no DownloadManager2 instance there is nothing to abort, but the rest of
                    // the success path still runs.
                    if (manager != null) {
                        val cameraId = (this.holder as CameraCommon).id
                        Logger3.info("abortWaitingForCamera cameraId=%s reason=%s", cameraId, "camera_deleted")
                        // only downloads still waiting for this camera are aborted
                        val waiting = ArrayList<DownloadRecord>()
                        // Matches are gathered first and aborted afterwards, so abort never runs
                        // while the task list is being walked. A record qualifies only if it
                        // belongs to this camera, is not tombstoned, and is PREPARING or DEFERRED; a
                        // download in any other state is left alone.
                        for (record in manager.sessionStore.getAll()) {
                            if (record.cameraId == cameraId && !record.tombstone) {
                                val state = record.state
                                if (state == PlayerState.PREPARING || state == PlayerState.DEFERRED) {
                                    waiting.add(record)
                                }
                            }
                        }
                        for (record in waiting) {
                            manager.abortWaitingSession(record, "camera_deleted")
                        }
                    }
                    val bus = org.greenrobot.eventbus.EventBus.getDefault()
                    val context = ApplicationSmartHome.instance
                    val authPrefs = context.getSharedPreferences("auth", 0)
                    context.getSharedPreferences("firebase", 0)
                    context.getSharedPreferences("huawei", 0)
                    context.getSharedPreferences("showcase", 0)
                    context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                    // The house id comes from the auth preferences, and a missing or empty value
                    // becomes the empty string, never null.
                    val storedHouseId = authPrefs.getString("house_id", "")
                    val houseId = if (TextUtils.isEmpty(storedHouseId)) "" else storedHouseId
                    // The labels combine that house id with the primary and secondary labels of
                    // the current device settings.
                    val deviceLabels = DeviceLabels(
                        houseId,
                        SslSocketFactoryProvider.deviceSettings.primaryLabel(),
                        SslSocketFactoryProvider.deviceSettings.secondaryLabel(),
                    )
                    bus.postSticky(deviceLabels)
                    (this.payload as CameraDeletedCallback).invoke("")
                } else {
                    (this.owner as CameraVoiceControlListener).invoke(response.message())
                }
            }
            this.kind == 1 -> {
                // The ticket id is used both to upload the log file and as the body of the
                // reported result.
                val ticket = value as TicketResponse
                val id = ticket.id
                val screen = this.owner as BaseViewModel
                val request = this.payload as File
                val host = this.holder as TicketCallbacks
                // An empty log file skips the upload and notifies the controller; otherwise the
                // file is uploaded against the ticket.
                if (request.length() == 0L) {
                    host.skipLogUpload()
                    Logger3.warn("postTicket logFile.length EMPTY")
                } else {
                    // The API client is created on first use and then reused by later uploads on
                    // the same view model.
                    if (screen.apiClient == null) {
                        screen.apiClient = ApiServiceClient(1)
                    }
                    // The upload runs on the background scheduler, and its success and failure go
                    // to two TicketLogConsumers on the same controller, told apart by 0 and 1.
                    val upload = screen.apiClient.uploadTicketLog(request, id)
                        .runOn(WorkSchedulers.background)
                        .deliverOn(af.b_2.a())
                    val onSuccess = TicketLogConsumer(host, 0)
                    val onFailure = TicketLogConsumer(host, 1)
                    val onComplete = Preconditions.emptyAction
                    upload.observeWith(ConsumerObserver(onSuccess, onFailure, onComplete))
                }
                // The ticket result is reported here without waiting for the log upload. A locally
                // built status with code 200 wraps the ticket id; onCreated then gets the body, or
                // onFailed runs if the status is not successful.
                val headers = ArrayList<String>(20)
                val protocol = ai.k0_2.HTTP_1_1
                val requestBuilder = RequestBuilder()
                requestBuilder.url("http://localhost/")
                val localRequest = requestBuilder.build()
                val status = ResponseStatus(
                    localRequest,
                    protocol,
                    "Response.success()",
                    200,
                    null,
                    HeaderList(headers.toTypedArray()),
                    null,
                    null,
                    null,
                    null,
                    0L,
                    0L,
                    null,
                )
                val wrapped = ApiResponse.success(id, status)
                val code = wrapped.code()
                if (wrapped.isSuccessful) {
                    Logger3.debug("postTicket completed response.code: %s", code)
                    @Suppress("UNCHECKED_CAST")
                    host.onCreated(wrapped.body())
                } else {
                    Logger3.warn("postTicket rejected, code=%s", code)
                    host.onFailed()
                }
            }
            else -> {
                // In the script branch, a success replaces the stored copy of the script with the
                // returned one, while a failure runs the fragment action.
                val response = value as ApiResponse<*>
                val fragment = this.holder as FragmentActionRunnable
                if (response.isSuccessful) {
                    val scriptView = this.owner as ScriptViewModel
                    val enabled = this.payload as Script
                    val local = scriptView.localHubs
                    val isHubScript = enabled.isHubScript
                    // Hub scripts are looked up in rules and others in scripts, and the list is
                    // copied so the view model's list is not edited in place.
                    val source = if (isHubScript) scriptView.rules else scriptView.scripts
                    val merged = ArrayList(source)
                    var matched = false
                    // Only the first script with the same id is replaced; for example, with
                    // scripts A, B, C and an enabled B, the copy becomes A, B', C.
                    for (i in 0 until merged.size) {
                        if (enabled.id == (merged[i] as Script).id) {
                            merged[i] = enabled
                            if (isHubScript) {
                                local.put(enabled.id, enabled)
                            } else {
                                // For a non-hub script, the matching cached summary, if any, is
                                // also marked enabled so the summary list agrees.
                                scriptView.localScripts.put(enabled.id, enabled)
                                val cached = scriptView.cachedScripts
                                if (cached != null) {
                                    for (j in 0 until cached.size) {
                                        if (enabled.id == (cached[j] as ScriptSummary).id) {
                                            (cached[j] as ScriptSummary).enabled = true
                                            break
                                        }
                                    }
                                }
                            }
                            matched = true
                            break
                        }
                    }
                    // Hub scripts are republished by merging the copy with the local hub map,
                    // while other scripts go through publishMergedScripts.
                    if (matched) {
                        if (isHubScript) {
                            scriptView.rulesState.update(ScriptViewModel.mergeScripts(merged, local))
                        } else {
                            scriptView.publishMergedScripts(merged)
                        }
                    } else {
                        // A script missing from the list is not added; the miss is logged and the
                        // fragment action runs instead.
                        Logger3.warn("enableScript: script %s not found in cached list", enabled.id)
                        fragment.run()
                    }
                } else {
                    Logger3.error("enableScript error: %s", response.code())
                    fragment.run()
                }
            }
        }
    }

    /**
     * Each kind hands the error to its own failure target: the listener gets the localized message
     * or an empty string, the controller gets the throwable, and the script case logs and runs the
     * fragment action.
     */
    override fun onError(e: Throwable) {
        if (this.kind == 0) {
            (this.owner as CameraVoiceControlListener).invoke(e.localizedMessage ?: "")
        } else if (this.kind == 1) {
            (this.holder as TicketCallbacks).onError(e)
        } else {
            Logger3.error(e, "enableScript failed")
            (this.holder as FragmentActionRunnable).run()
        }
    }
}
