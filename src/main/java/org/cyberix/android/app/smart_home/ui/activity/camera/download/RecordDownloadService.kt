/*
 * Runs record downloads in a service that reports its lifecycle to the record controller of the
 * download manager. onCreate registers this instance. onStartCommand either resumes work or
 * suspends every session and stops, and onDestroy and onTimeout suspend all sessions with a reason
 * string. The service writes the controller's service, running and lastStartId fields; onDestroy
 * changes them only under the manager lock and only while this instance is still registered.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera.download

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import app.download.DownloadManager2
import app.download.DownloadManager3
import app.download.DownloadNotificationSink
import app.download.RecordDownloadController
import logging.Logger3
import app.camera2.RecordKey

/**
 * Foreground service that keeps record downloads running.
 *
 * Session bookkeeping lives in [RecordDownloadController]; this service
 * promotes itself to the foreground, forwards cancel intents via
 * [handleCancelIntent] and hands its lifecycle events to the controller.
 */
class RecordDownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null // started service only — no bind/IPC
    }

    override fun onCreate() {
        super.onCreate()
        // Falls back to DownloadNotificationSink.getManager when DownloadManager3.instance is
        // null.
        val manager = DownloadManager3.instance
            ?: DownloadNotificationSink.getManager(applicationContext)
        // Register this service with the controller.
        val controller = manager.resumer
        // onDestroy compares against this reference, so this registration is what lets it clean up
        // later.
        controller.service = this
        Logger3.logger.info("RecordDownloadService onCreate")
    }

    override fun onDestroy() {
        val manager = DownloadManager3.instance
        if (manager != null) {
            val controller = manager.resumer
            // The identity check leaves the controller untouched if another instance has
            // registered since.
            synchronized(controller.manager) {
                if (controller.service === this) {
                    controller.service = null
                    controller.running.set(false)
                    for (session in controller.manager.sessions.values) {
                        controller.manager.deferRunning(session, "service_destroyed")
                    }
                    controller.syncPublishedState(emptyList(), null)
                }
            }
        }
        Logger3.logger.info("RecordDownloadService onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = DownloadManager3.instance
            ?: DownloadNotificationSink.getManager(applicationContext)
        val sink = manager.notificationSink
        val controller = manager.resumer
        // The notification is built from the current active tasks before startForeground, which
        // needs it. selectTask picks the primary task, and the count is the size of the full list.
        val initialTasks = controller.getActiveTasks()
        val initialPrimary = RecordDownloadController.selectTask(initialTasks)
        val notification = sink.buildNotification(
            this,
            RecordDownloadController.buildNotificationData(this, initialPrimary, initialTasks.size, null),
        )
        // The service keeps running only when it reached the foreground and has active tasks.
        var started: Boolean
        // Example: if the foreground start succeeds but there are zero active tasks, started is
        // still false and the service stops.
        try {
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(514909, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(514909, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            }
            controller.refreshNotification()
            started = initialTasks.isNotEmpty()
        } catch (e: Exception) {
            Logger3.logger.error(e, "RecordDownloadService startForeground failed")
            started = false
        }
        // On the stop path a cancel intent is still applied, and every session is suspended with
        // fgs_promote_failed.
        if (!started) {
            if (intent != null && intent.action == "org.cyberix.android.app.smart_home.action.RECORD_DOWNLOAD_CANCEL") {
                handleCancelIntent(intent)
            }
            controller.running.set(false)
            val owner = controller.manager
            for (session in owner.sessions.values) {
                owner.deferRunning(session, "fgs_promote_failed")
            }
            controller.refreshNotification()
            // stopSelf(startId) stops only if no newer start request has arrived; START_NOT_STICKY
            // keeps the system from recreating the service after it is killed.
            stopSelf(startId)
            return Service.START_NOT_STICKY
        }
        if (intent != null && intent.action == "org.cyberix.android.app.smart_home.action.RECORD_DOWNLOAD_CANCEL") {
            handleCancelIntent(intent)
        }
        // running is set before sessions are auto-resumed and the queue is drained. Auto-resume
        // needs a network, but drainQueue runs in both cases.
        controller.lastStartId = startId
        controller.running.set(true)
        if (controller.manager.hasNetwork()) {
            for (session in controller.manager.sessions.values) {
                controller.manager.prepareResume(session)
            }
        }
        controller.refreshNotification()
        controller.manager.drainQueue()
        return Service.START_NOT_STICKY
    }

    /**
     * System callback when the foreground-service time limit for fgsType runs out. With no manager
     * instance it only stops.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        val logger = Logger3.logger
        logger.warn("RecordDownloadService onTimeout startId=%s type=%s", startId, fgsType)
        val manager = DownloadManager3.instance
        if (manager != null) {
            val controller = manager.resumer
            logger.warn("RecordDownloadService onTimeout \u2014 defer active sessions")
            controller.running.set(false)
            val owner = controller.manager
            for (session in owner.sessions.values) {
                owner.deferRunning(session, "fgs_timeout")
            }
            controller.refreshNotification()
        }
        stopSelf(startId)
    }

    companion object {
        @JvmField
        val NONE: Int = 0

        /**
         * Cancels the download named by the intent's camera id and start/end
         * times. Missing fields make this a no-op; [Long.MIN_VALUE] marks a
         * missing time so that 0 stays a valid value.
         */
        @JvmStatic
        fun handleCancelIntent(intent: Intent) {
            // A missing camera id returns before any time extra is read.
            val cameraId = intent.getStringExtra("record_download_cancel_camera_id") ?: return
            val csp = intent.getLongExtra("record_download_cancel_start_time", Long.MIN_VALUE)
            val rec = intent.getLongExtra("record_download_cancel_end_time", Long.MIN_VALUE)
            // Example: start 0 and end 60000 go ahead, because only Long.MIN_VALUE means absent.
            if (csp == Long.MIN_VALUE || rec == Long.MIN_VALUE) return
            Logger3.logger.info(
                "RecordDownloadService cancel download cameraId=%s start=%s end=%s",
                cameraId, csp, rec,
            )
            // Goes through DownloadManager2.instance; when that is null nothing is abandoned,
            // though the log line was already written. The key carries the start and end times
            // with null as its third part.
            DownloadManager2.instance?.abandonSession(cameraId, RecordKey(csp, rec, null))
        }
    }
}
