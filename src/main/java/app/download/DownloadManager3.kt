/*
 * Coordinates camera record downloads. Per-key DeviceState sessions live in a concurrent map, and
 * every state change happens under the session's own monitor through applyStatus. Cancelling,
 * deferring and resuming each change a session under its lock and then call resumer.refresh
 * outside the lock. Deferred sessions are requeued by resumeDeferred, which a network-available
 * callback or other callers start. A 5-second watchdog aborts stalled runs, and per-download
 * auto-resume counts are kept in preferences under storeKeyOf keys.
 */
package app.download

import app.logging.Logger3 as Logger
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.camera3.ActionDispatcher
import app.download.DownloadStarter as ScreenController
import app.dispatch2.AppException
import app.dispatch4.TaggedDispatcher
import app.session.StorageHelper
import app.text.LambdaDispatcher
import app.ui.DownloadAuthRefresher
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class DownloadManager3(
    context: Context,
    val scope: DownloadAuthRefresher,
    val policy: DownloadNotificationSink
) {

    val maxConcurrent: Int = 1
    val maxRetries: Int = 3
    val maxAutoResumes: Int = 3

    val appContext: Context = context.applicationContext
    val fileStore = StorageHelper(appContext, false)
    val prefs = lazy(ActionDispatcher(5, this) as () -> SessionStore)

    val sessions = ConcurrentHashMap<String, DeviceState>()
    val pendingKeys = ConcurrentHashMap<String, String>()
    /** Session id per download key (keyOf), so DownloadManager2 reuses a live session for the same record; a finished session's entry goes. */
    val sessionIdsByKey: ConcurrentHashMap<String, String> get() = pendingKeys
    /**
     * With maxConcurrent at 1, downloads run one at a time on this pool.
     */
    val worker: ExecutorService = Executors.newFixedThreadPool(maxConcurrent)
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    val callbackRegistered = AtomicBoolean(false)

    val resumer = RecordDownloadController(this)
    val controller = ScreenController(this)
    val progress = TaggedDispatcher(12, this)

    @Volatile
    var connectionState: DownloadNotificationListener = DownloadNotificationSink()
    val networkCallback = NetworkWatcher(0, this)

    // The names RecordDownloadController and the download scheduler read these by (they call this
    // manager DownloadManager).
    val tasks: ConcurrentHashMap<String, DeviceState> get() = sessions
    val context: Context get() = appContext
    val listener: DownloadNotificationListener get() = connectionState
    val notificationSink: DownloadNotificationSink get() = policy
    val networkCallbackRegistered: AtomicBoolean get() = callbackRegistered
    val executor: ExecutorService get() = worker
    val maxParallel: Int get() = maxConcurrent

    init {
        // The watchdog first runs 5 seconds after construction and then 5 seconds after each
        // previous run ends.
        scheduler.scheduleWithFixedDelay(MaintenanceTask(this, 0), 5000, 5000, TimeUnit.MILLISECONDS)
    }

    // The names DownloadManager2 registers a session through (its queue's owner).
    val queue: ScreenController get() = controller
    val foregroundGuard: RecordDownloadController get() = resumer
    val sessionStore: SessionStore get() = prefs.value
    fun emit(session: DeviceState, status: DownloadProgress) = updateStatus(session, status)
    fun onQueueChanged() = resumer.refresh()
    fun isNetworkAvailable(): Boolean = hasNetwork()

    /** The drain pass that DownloadStarter.startPending runs in. */
    val loop = DownloadLoop()

    /** Fails a session with the reason as its error; a finished session stays as it is. */
    fun fail(session: DeviceState, reason: String) = fail(session, AppException(reason, null))

    fun fail(session: DeviceState, error: Throwable) {
        synchronized(session) {
            Logger.info("download failed session=%s reason=%s", session.id, error.message)
            applyStatus(
                session,
                DownloadProgress(DownloadState.Failed, session.downloadedBytes, session.totalBytes, error = error)
            )
            if (session.isFinished()) {
                cleanUp(session)
            }
        }
        resumer.refresh()
    }

    /** Drops what an earlier attempt left: its pending MediaStore entry and its byte count. Hold the session's lock. */
    fun cleanUp(session: DeviceState) {
        fileStore.deletePending(session.pendingUri.getAndSet(null)?.toString())
        session.destination = null
        session.downloadedBytes = 0L
    }

    fun cancel(key: String) {
        val ctl = controller
        val session = ctl.manager.sessions[key] ?: return
        synchronized(session) {
            if (session.isFinished()) return
            // Sessions that already have a saved result are not cancelled.
            if (session.savedUri != null) return
            session.cancelled.set(true)
            session.call?.cancel()
            session.worker?.interrupt()
            // When no worker is running, nothing else will release the pending MediaStore entry,
            // so it is deleted here.
            if (!session.running.get()) {
                ctl.manager.fileStore.deletePending(session.pendingUri.getAndSet(null)?.toString())
            }
            ctl.manager.applyStatus(
                session,
                DownloadProgress(DownloadState.Cancelled, session.downloadedBytes, session.totalBytes)
            )
        }
        // The refresh and queue draining happen after the lock is released, so other sessions'
        // locks are never taken while this one is held.
        ctl.manager.resumer.refresh()
        if (!session.running.get()) {
            // A session that was not running frees no worker slot on its own, so the queue is
            // drained here to start the next download.
            ctl.drainQueue()
            ctl.manager.resumer.stopIfIdle()
        }
    }

    /** Reports whether the active network offers internet; true when connectivity can't be queried. */
    fun hasNetwork(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val activeNetwork = manager.activeNetwork
        if (activeNetwork != null) {
            val capabilities = manager.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        }
        // This returns false when there is no active network or its capabilities are unavailable.
        return false
    }

    fun incrementAutoResume(session: DeviceState) {
        session.autoResumeCount++
        val request = session.request
        val key = storeKeyOf(request.cameraId, request.recordKey)
        val count = session.autoResumeCount
        val store = prefs.value
        // The count is persisted under the key "auto_resume_" plus storeKeyOf, for example
        // "auto_resume_cam1_r9". apply() writes asynchronously.
        store.prefs.edit().putInt("auto_resume_$key", count).apply()
    }

    /** The scheduler's name for updateStatus (ScreenController.startPending). */
    fun publish(session: DeviceState, status: DownloadProgress) = updateStatus(session, status)

    fun updateStatus(session: DeviceState, status: DownloadProgress) {
        synchronized(session) {
            applyStatus(session, status)
        }
        resumer.refresh()
    }

    /** Applies a status unless the session is finished or a deferred session would be marked running. */
    fun applyStatus(session: DeviceState, status: DownloadProgress) {
        // Callers must hold the session's lock, as updateStatus and cancel do. Once a session is
        // finished, later updates are ignored. A Running update cannot overwrite Deferred, so a
        // late report from a stopped worker cannot revive a deferred session.
        if (!session.isFinished() &&
            (session.state != DownloadState.Deferred || status.state != DownloadState.Running)
        ) {
            session.state = status.state
            session.status = status
            session.observer.emit(status)
            if (session.isFinished()) {
                session.observer.complete()
                session.finishedAt = System.currentTimeMillis()
                val request = session.request
                val key = storeKeyOf(request.cameraId, request.recordKey)
                val store = prefs.value
                // Finishing clears the stored auto-resume count for this download.
                store.prefs.edit().remove("auto_resume_$key").apply()
                // Through computeIfPresent, the pendingKeys entry for the same key is remapped
                // only if one exists, and it is removed when the remapping yields null.
                pendingKeys.computeIfPresent(key) { k, id -> LambdaDispatcher(3, session).invoke(k, id) as String? }
            }
        }
    }

    fun registerNetworkCallback() {
        val registered = callbackRegistered
        // compareAndSet makes sure the callback is registered at most once. A failed registration
        // resets the flag so a later call can try again.
        if (registered.compareAndSet(false, true)) {
            val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (manager != null) {
                try {
                    manager.registerNetworkCallback(
                        NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build(),
                        networkCallback
                    )
                } catch (e: Exception) {
                    Logger.error(e, "registerNetworkCallback failed")
                    registered.set(false)
                }
            }
        }
    }

    fun deferRunning(session: DeviceState, reason: String?) {
        val ctl = controller
        synchronized(session) {
            // Only sessions that are running or queued can be deferred; any other state returns
            // without changes.
            if (session.state != DownloadState.Running && session.state != DownloadState.Queued) {
                return
            }
            val wasRunning = session.running.get()
            session.generation.incrementAndGet()
            session.call?.cancel()
            session.worker?.interrupt()
            // getAndSet clears the running flag and adjusts activeCount in one step, so the slot
            // is released only once even if several callers race.
            if (session.running.getAndSet(false)) {
                ctl.activeCount.updateAndGet(ClampedDecrement(0))
            }
            // A queued session's pending entry is released now. A running one keeps it, and its
            // state is recorded as Deferred.
            ctl.manager.deferLocked(session, reason, !wasRunning)
        }
        ctl.manager.resumer.refresh()
    }

    fun defer(session: DeviceState, reason: String?) {
        synchronized(session) {
            deferLocked(session, reason, true)
        }
        resumer.refresh()
    }

    /** Must be called while holding the session's lock. */
    fun deferLocked(session: DeviceState, reason: String?, releasePending: Boolean) {
        // Cancelled or finished sessions are not deferred.
        if (!session.cancelled.get() && !session.isFinished()) {
            Logger.info("download deferred session=%s reason=%s", session.id, reason)
            if (releasePending) {
                fileStore.deletePending(session.pendingUri.getAndSet(null)?.toString())
                session.destination = null
            }
            // Deferred progress is reported as 0 bytes, and autoResume stays off until
            // prepareResume turns it back on.
            session.autoResume = false
            session.deferReason = reason
            applyStatus(
                session,
                DownloadProgress(DownloadState.Deferred, 0L, session.totalBytes, error = null)
            )
        }
    }

    fun drainQueue() {
        controller.drainQueue()
    }

    /** Resumes this manager's deferred sessions (all of them for a null reason). */
    fun resumeDeferred(reason: String?) = resumeDeferred(this, reason)

    /** Requeues a deferred session, or fails it once its auto-resume budget is used up. */
    fun prepareResume(session: DeviceState): Boolean {
        val ctl = controller
        synchronized(session) {
            if (session.state != DownloadState.Deferred || session.cancelled.get() || session.isFinished()) {
                return false
            }
            val count = session.autoResumeCount
            val manager = ctl.manager
            // The budget is maxAutoResumes = 3, so a session whose count is already 3 is failed
            // with AUTO_RESUME_EXHAUSTED instead of being queued. This method does not increment
            // the count.
            if (count >= manager.maxAutoResumes) {
                manager.applyStatus(
                    session,
                    DownloadProgress(
                        DownloadState.Failed,
                        session.downloadedBytes,
                        session.totalBytes,
                        error = AppException("AUTO_RESUME_EXHAUSTED", null)
                    )
                )
                manager.cleanUp(session)
                return false
            }
            session.autoResume = true
            session.deferReason = null
            // The last status is kept, with only its state changed to Queued.
            ctl.manager.applyStatus(session, session.status.copy(state = DownloadState.Queued))
        }
        return true
    }

    companion object {
        @JvmField
        @Volatile
        var instance: DownloadManager3? = null

        @JvmField
        val resumeRules = DownloadNotificationSink()

        @JvmStatic
        fun storeKeyOf(cameraId: String, recordKey: String): String = "${cameraId}_$recordKey"

        /** The same key under DownloadManager2's name: its auto-resume counts share the "auto_resume_" entries. */
        @JvmStatic
        fun keyOf(cameraId: String, recordKey: String): String = storeKeyOf(cameraId, recordKey)

        /** Resumes deferred sessions (optionally only those deferred for [reason]) or defers them again. */
        @JvmStatic
        fun resumeDeferred(manager: DownloadManager3, reason: String?) {
            val list = ArrayList<DeviceState>()
            for (session in manager.sessions.values) {
                // A null reason resumes every deferred session.
                if (reason != null && session.deferReason != reason) {
                    continue
                }
                if (manager.prepareResume(session)) {
                    list.add(session)
                }
            }
            if (list.isNotEmpty()) {
                // Without internet the requeued sessions are deferred again as "no_network", so
                // the next network-available callback picks them up.
                if (!manager.hasNetwork()) {
                    for (session in list) {
                        manager.defer(session, "no_network")
                    }
                } else {
                    if (manager.resumer.canStartForeground()) {
                        // The queue is drained only when the resumer allows a foreground start;
                        // otherwise each session is parked as "fgs_not_allowed".
                        manager.drainQueue()
                        return
                    }
                    for (session in list) {
                        manager.defer(session, "fgs_not_allowed")
                    }
                }
            }
        }
    }
}
