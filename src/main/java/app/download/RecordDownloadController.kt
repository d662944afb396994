/*
 * Keeps the download notifications in step with the DownloadManager's task map.
 * refreshNotification picks one primary task, estimates its remaining time from a smoothed
 * download speed, and posts a summary notification built by the manager's notification sink. Every
 * other running or queued task is published through the manager's listener, and its key is tracked
 * in publishedExtraKeys so it can be dismissed when the task leaves the active set. Without a
 * bound service, only those per-task notifications are kept. stopIfIdle stops the service and
 * releases the manager's network callback once no task is active.
 */
package app.download

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import app.camera.util2.CameraHelpers
import com.bumptech.glide.d_2
import format.StringFormatter
import logging.Logger
import app.camera.util.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.camera.download.DownloadState
import org.cyberix.android.app.smart_home.ui.activity.camera.download.RecordDownloadService
import org.cyberix.android.app.smart_home_services.R
import playback.PlaybackSnapshot
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class RecordDownloadController(val manager: DownloadManager) {

    /**
     * stopIfIdle does nothing while this is false.
     */
    val running = AtomicBoolean(false)
    @Volatile var service: RecordDownloadService? = null
    @Volatile var activeKey: String? = null
    /**
     * This object is reused as speed-estimator state. playing means a baseline sample exists,
     * positionMs is the time of the last sample, durationMs is the bytes downloaded at that
     * sample, and playbackRate is the smoothed speed in bytes per millisecond.
     */
    val speedEstimator = PlaybackSnapshot()
    /**
     * When a key is dismissed, it is split at its first '|' into camera ID and record key. A key
     * without '|', or whose record part does not parse, is forgotten without a dismiss call.
     */
    val publishedExtraKeys = ConcurrentHashMap.newKeySet<String>()
    @Volatile
    var lastStartId = 0

    /**
     * A task counts as active only while it is Running or Queued.
     */
    fun getActiveTasks(): ArrayList<DeviceState> =
        manager.tasks.values.filterTo(ArrayList()) {
            it.state == DownloadState.Running || it.state == DownloadState.Queued
        }

    fun resetSpeedEstimate() {
        speedEstimator.playing = false
        speedEstimator.positionMs = 0L
        speedEstimator.durationMs = 0L
        speedEstimator.playbackRate = null
    }

    /**
     * Each active task other than the primary, and with a parseable record key, gets a
     * showDownloading update. Keys published earlier that are no longer active are dismissed and
     * removed. Percent uses integer division: 250 of 1000 bytes gives 25.
     */
    fun syncPublishedState(activeTasks: List<DeviceState>, primaryTask: DeviceState?) {
        val listener = manager.listener
        val activePublishedKeys = linkedSetOf<String>()
        activeTasks.forEach { task ->
            if (task === primaryTask) return@forEach
            val start = d_2.parseCellId(task.request.recordKey) ?: return@forEach
            val key = d_2.buildCameraRecordKey(task.request.cameraId, task.request.recordKey)
            activePublishedKeys.add(key)
            val total = task.totalBytes?.takeIf { it > 0L }
            val percent = total?.let { ((task.bytesDownloaded * 100L) / it).toInt().coerceIn(0, 100) }
            val title = task.displayName?.takeIf { !it.isBlank() } ?: task.request.fileName
            listener.showDownloading(
                cameraId = task.request.cameraId,
                recordKey = start,
                fileName = title,
                bytesDownloaded = task.bytesDownloaded,
                totalBytes = total,
                percent = percent
            )
            publishedExtraKeys.add(key)
        }

        // Iterating a copy lets keys be removed from the set during the loop.
        publishedExtraKeys.toList()
            .filterNot { it in activePublishedKeys }
            .forEach { key ->
                key.split('|', limit = 2).takeIf { it.size == 2 }?.let { parts ->
                    d_2.parseCellId(parts[1])?.let { listener.dismissActive(parts[0], it) }
                }
                publishedExtraKeys.remove(key)
            }

        if (activeTasks.isEmpty()) {
            publishedExtraKeys.forEach { key ->
                key.split('|', limit = 2).takeIf { it.size == 2 }?.let { parts ->
                    d_2.parseCellId(parts[1])?.let { listener.dismissActive(parts[0], it) }
                }
            }
            publishedExtraKeys.clear()
        }
    }

    /**
     * Returns false instead of throwing when the start fails. On Android 12 and later, a start
     * from the background can raise ForegroundServiceStartNotAllowedException. That exception and
     * the other expected denials are logged as warnings, and anything else is logged as an error.
     */
    fun startForegroundService(): Boolean {
        val context = manager.context
        val intent = Intent(context, RecordDownloadService::class.java)
        try {
            context.startForegroundService(intent)
            return true
        } catch (e: Exception) {
            val isFgsDenied = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                e is android.app.ForegroundServiceStartNotAllowedException
            if (
                isFgsDenied ||
                e is IllegalStateException ||
                e is SecurityException
            ) {
                Logger.warn(e, "FGS start denied/failed")
            } else {
                Logger.error(e, "FGS start unexpected error")
            }
            return false
        }
    }

    /** True when the download service runs or could be started in the foreground now. */
    fun canStartForeground(): Boolean = service != null || startForegroundService()

    /** The name the download manager calls refreshNotification by. */
    fun refresh() = refreshNotification()

    fun refreshNotification() {
        val activeTasks = getActiveTasks()
        val activeTask = selectTask(activeTasks)
        val svc = service
        // With no service, the primary argument is null, so every active task, including the one
        // that would be primary, gets its own per-task notification.
        if (svc == null) {
            syncPublishedState(activeTasks, null)
            if (activeTasks.isEmpty()) {
                resetSpeedEstimate()
                activeKey = null
            }
            return
        }
        // activeTask is null only for an empty list. The notifier's active key is cleared under
        // its own lock before the service is allowed to stop.
        if (activeTasks.isEmpty() || activeTask == null) {
            syncPublishedState(activeTasks, activeTask)
            resetSpeedEstimate()
            activeKey = null
            val listener = manager.listener
            if (listener is DownloadNotifier) {
                synchronized(listener.lock) {
                    listener.activeKey = null
                }
            }
            stopIfIdle()
            return
        }

        val start = d_2.parseCellId(activeTask.request.recordKey)
        val key = d_2.buildCameraRecordKey(activeTask.request.cameraId, activeTask.request.recordKey)
        // A new primary task restarts the speed estimate, so byte counts from another download are
        // never mixed in.
        if (key != activeKey) {
            resetSpeedEstimate()
            activeKey = key
        }

        val total = activeTask.totalBytes?.takeIf { it > 0L }
        val downloaded = activeTask.bytesDownloaded
        val percent = total?.let { ((downloaded * 100L) / it).toInt().coerceIn(0, 100) }
        val now = System.currentTimeMillis()
        val remainingText = if (total != null && percent != null) {
            val prev = speedEstimator
            var ms: Long? = null
            // The first sample only records a baseline, so no remaining time is shown until a
            // later refresh.
            if (!prev.playing) {
                prev.playing = true
                prev.positionMs = now
                prev.durationMs = downloaded
            } else {
                val dt = now - prev.positionMs
                val dBytes = downloaded - prev.durationMs
                // The rate updates only after at least 1 s and forward progress. For example, a
                // previous rate of 100 B/ms plus 400000 bytes in 2000 ms (200 B/ms) gives 0.85·100
                // + 0.15·200 = 115 B/ms. With 1150000 bytes left, that is 10000 ms, or 10 s.
                if (dt >= MIN_SPEED_UPDATE_MS && dt > 0 && dBytes > 0) {
                    // Exponential smoothing of the download speed (bytes per ms)
                    val inst = dBytes.toDouble() / dt.toDouble()
                    prev.playbackRate = prev.playbackRate?.let { it * 0.85 + inst * 0.15 } ?: inst
                    prev.positionMs = now
                    prev.durationMs = downloaded
                }
                ms = prev.playbackRate?.let { rate ->
                    val bytesLeft = (total - downloaded).coerceAtLeast(0L)
                    if (bytesLeft <= 0L) 0L else ((bytesLeft / rate).toLong().coerceAtLeast(0L))
                }
            }
            ms?.let { remainingMs ->
                val sec = remainingMs / 1000L
                // The text is chosen by bucket: under a minute, under an hour, under a day, under
                // two days, or longer.
                when {
                    sec < 60L -> "${sec}"
                    sec < 3600L -> "${sec / 60L}"
                    sec < 86_400L -> "${sec / 3600L}"
                    sec < 172_800L -> ""
                    else -> "более 1 дн."
                }
            }
        } else {
            // With an unknown total, no remaining time can be derived, and the estimate is reset.
            resetSpeedEstimate()
            null
        }

        val data = buildNotificationData(
            context = svc,
            activeTask = activeTask,
            queuedCount = activeTasks.size,
            remainingText = remainingText
        )
        val notification = manager.notificationSink.buildNotification(svc, data)
        (svc.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
            ?.notify(DownloadNotificationSink.NOTIFICATION_ID, notification)

        val listener = manager.listener
        // The primary task becomes the notifier's active cell, and any deferred notification for
        // it is cancelled.
        if (listener is DownloadNotifier && start != null) {
            val camId = activeTask.request.cameraId
            synchronized(listener.lock) {
                listener.activeKey = DownloadNotifier.cellKey(camId, start)
            }
            listener.cancelDeferredFor(activeTask.request.cameraId, start)
        }

        // The primary task's own per-task notification is removed because the summary now covers
        // it. Dropping its key keeps syncPublishedState from dismissing it a second time.
        val activeRecordStart = d_2.parseCellId(activeTask.request.recordKey)
        if (activeRecordStart != null) {
            val activeKey = d_2.buildCameraRecordKey(
                activeTask.request.cameraId,
                activeTask.request.recordKey
            )
            when (val currentListener = manager.listener) {
                is DownloadNotifier -> {
                    val camId = activeTask.request.cameraId
                    activeRecordStart.let { recordKey ->
                        val notificationId = DownloadNotifier.notificationId(camId, recordKey)
                        currentListener.notificationManager?.cancel("record_download_active", notificationId)
                    }
                }
                else -> currentListener.dismissActive(activeTask.request.cameraId, activeRecordStart)
            }
            publishedExtraKeys.remove(activeKey)
        }
        // Other tasks are synced last, after the primary has been excluded.
        syncPublishedState(activeTasks, activeTask)
    }

    fun stopIfIdle() {
        // Each of these early returns leaves the service running.
        if (!running.get()) return
        if (manager.tasks.values.any { it.state == DownloadState.Running || it.state == DownloadState.Queued }) return
        val svc = service ?: return
        svc.stopSelf(lastStartId)
        val mgr = manager
        // The network callback is released only once every task is finished
        if (!mgr.tasks.values.all { it.isFinished() }) return
        if (mgr.networkCallbackRegistered.compareAndSet(true, false)) {
            val connectivity = mgr.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivity != null) {
                try {
                    connectivity.unregisterNetworkCallback(mgr.networkCallback)
                } catch (e: Exception) {
                    Logger.warn(e, "unregisterNetworkCallback failed")
                }
            }
        }
    }

    companion object {
        private const val MIN_SPEED_UPDATE_MS = 1000L

        @JvmStatic
        fun buildNotificationData(
            context: Context,
            activeTask: DeviceState?,
            queuedCount: Int,
            remainingText: String?
        ): DownloadSummary {
            // With no task, a placeholder summary with count 0 and only a title is returned.
            if (activeTask == null) {
                val title = context.getString(R.string.record_download_notification_title)
                return DownloadSummary(0, title, 0L, null, null, null, null, null, null)
            }
            val downloaded = activeTask.bytesDownloaded
            val total = activeTask.totalBytes?.takeIf { it > 0L }
            val percent = total?.let { ((100L * downloaded) / it).toInt().coerceIn(0, 100) }
            val cameraId = activeTask.request.cameraId
            // The group key comes from the masked, non-negative hash of the camera ID and the
            // cell's start and end times, passed through StringFormatter.concat. A record key that
            // does not parse gives no group.
            val groupKey = d_2.parseCellId(activeTask.request.recordKey)?.let { cell ->
                val cellId = "${cell.startTime}_${cell.endTime}"
                StringFormatter.concat("${cameraId}_$cellId".hashCode() and 0x7fffffff, "")
            }
            val contentIntent = AppUtils.openCameraPendingIntent(context, cameraId, "record_download_summary_$cameraId")
            val cancelIntent = CameraHelpers.createRecordCancelIntent(context, cameraId, activeTask.request.recordKey)
            // The title falls back from the display name, to the request's file name, to the
            // generic title.
            val name = activeTask.displayName?.takeIf { !it.isBlank() } ?: activeTask.request.fileName
            val title = if (name.isBlank()) {
                context.getString(R.string.record_download_notification_title)
            } else {
                name
            }
            return DownloadSummary(
                queuedCount, title, downloaded, total, percent, remainingText,
                contentIntent, cancelIntent, groupKey
            )
        }

        // Task shown in the foreground notification
        @JvmStatic
        fun selectTask(tasks: ArrayList<DeviceState>): DeviceState? =
            tasks.minWithOrNull(
                compareBy<DeviceState>(
                    { it.state != DownloadState.Running },
                    { it.request.cameraId }
                )
            )
    }
}
