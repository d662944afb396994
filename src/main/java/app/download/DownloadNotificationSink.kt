/*
 * Builds the download progress notification and holds companion helpers that the download code
 * shares: a cached OkHttpClient, byte formatting, a free-space check, the lazily created
 * DownloadManager3 singleton, and heartbeat and cooldown time checks. Every listener callback in
 * this sink is empty, so the notification comes only from buildNotification, which callers invoke
 * directly with a DownloadSummary. The companion fields httpClient and activeNetwork are shared by
 * all callers of getHttpClient and are rebuilt together whenever the resolved TLS mode changes.
 */
package app.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.StatFs
import androidx.core.app.NotificationCompat
import app.ui.DownloadAuthRefresher
import okhttp3.OkHttpClient
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.BaseApiClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HttpClientConfig
import org.cyberix.android.iotapi.net.TrustMode
import app.camera2.RecordKey
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Built-in notification sink; builds the download progress notification.
 */
class DownloadNotificationSink : DownloadNotificationListener {

    /**
     * Double-checked caching: the unlocked fast path returns the cached client only while the
     * resolved TLS mode still equals the one it was built for. Otherwise the check is repeated
     * inside the lock, so concurrent callers build at most one client per mode change.
     */
    fun getHttpClient(): OkHttpClient {
        val active = BaseApiClient.resolveTlsMode(ClientMode.ACTIVE)
        val cached = httpClient
        if (cached != null && activeNetwork == active) return cached

        synchronized(this) {
            var client = httpClient
            if (client == null || activeNetwork != active) {
                // A null mode from resolveTlsMode throws a NullPointerException here.
                val builder: OkHttpClient.Builder = HttpClientConfig.createClient(active!!)
                val unit = TimeUnit.SECONDS
                // Connect and read time out after 30 s and writes after 300 s. Redirects are not
                // followed, so a 3xx response comes back to the caller unchanged.
                builder.connectTimeout(30L, unit)
                builder.writeTimeout(300L, unit)
                builder.readTimeout(30L, unit)
                builder.followRedirects(false)
                builder.followSslRedirects(false)
                client = builder.build()
                httpClient = client
                activeNetwork = active
            }
            return client
        }
    }

    /**
     * Progress, result, failure and deferral callbacks do nothing in this sink.
     */
    override fun showPreparing(
        cameraId: String,
        recordKey: RecordKey,
        bytesTotal: Long
    ) {
    }

    override fun showDownloading(
        cameraId: String,
        recordKey: RecordKey,
        fileName: String,
        bytesDownloaded: Long,
        totalBytes: Long?,
        percent: Int?
    ) {
    }

    override fun showResult(cameraId: String, recordKey: RecordKey, file: Uri?) {}
    override fun showFailed(cameraId: String, recordKey: RecordKey, reason: String?) {}
    override fun showDeferred(cameraId: String, recordKey: RecordKey, isWifiOnly: Boolean) {}
    override fun dismissActive(cameraId: String, recordKey: RecordKey) {}
    override fun dismissDeferred(cameraId: String, recordKey: RecordKey) {}
    override fun cancelDeferredFor(cameraId: String, recordKey: RecordKey) {}
    override fun cancelStale() {}

    // ── Helpers ──────────────────────────────────────────────────

    fun buildNotification(context: Context, data: DownloadSummary): Notification {
        val totalBytesVal = data.totalBytes
        val single = data.bytesDownloaded
        // The channel is registered on every build so that it exists before any notify.
        // Registering an existing channel ID keeps the channel and only updates its name.
        val nm = context.getSystemService(NotificationManager::class.java)
        nm?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.record_download_channel_name), NotificationManager.IMPORTANCE_LOW)
        )
        // A blank file name falls back to the generic download title.
        val title = data.fileName.takeIf { !it.isBlank() }
            ?: context.getString(R.string.record_download_notification_title)

        // There are three cases. With nothing downloaded yet, the text is the preparing title,
        // plus the size when the total is known. With bytes downloaded and a known total, it shows
        // both sizes. Otherwise it shows only the downloaded size.
        val msg: String = if (single <= 0) {
            var base = context.getString(R.string.record_download_preparing_title)
            if (totalBytesVal != null && totalBytesVal > 0) {
                base = base + "" + formatBytes(totalBytesVal)
            }
            base
        } else if (totalBytesVal != null && totalBytesVal > 0) {
            formatBytes(single) + "" + formatBytes(totalBytesVal)
        } else {
            formatBytes(single)
        }
        val subText = data.remainingText?.takeIf { !it.isBlank() }?.let { "Осталось $it" }
        val p = data.percent
        // A null percent gives an indeterminate bar at 0. Any other value is clamped to 0..100, so
        // 130 shows as a full bar.
        val indeterminate = p == null
        val progress = p ?: 0
        val clampedProgress = progress.coerceIn(0, 100)

        return NotificationCompat.Builder(context, CHANNEL_ID).apply {
            setContentTitle(title)
            setContentText(msg)
            setSmallIcon(R.drawable.ic_notif_bell)
            // Ongoing keeps the notification from being swiped away. Alert-once keeps repeated
            // updates under the same ID from sounding again.
            setOngoing(true)
            setOnlyAlertOnce(true)
            setCategory("progress")
            setPriority(NotificationCompat.PRIORITY_LOW)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setProgress(100, clampedProgress, indeterminate)
            setGroupSummary(false)
            if (subText != null) setSubText(subText)
            data.groupKey?.let { setGroup(it) }
            data.contentIntent?.let { setContentIntent(it) }
            // The stop action appears only when the summary carries a cancel intent, and it has no
            // icon.
            data.cancelIntent?.let {
                addAction(0, context.getString(R.string.record_download_notification_stop), it)
            }
        }.build()
    }

    companion object {
        private const val CHANNEL_ID = "record_download_progress_v3"
        /**
         * The controller posts the summary notification under this fixed ID, so each post replaces
         * the previous one.
         */
        const val NOTIFICATION_ID = 514909
        private const val PROBLEM_COOLDOWN_MS = 5L * 60L * 1000L

        @JvmField
        val INSTANCE = DownloadNotificationSink()

        @JvmField
        @Volatile
        var httpClient: OkHttpClient? = null

        @JvmField
        @Volatile
        var activeNetwork: TrustMode? = null

        @JvmStatic
        fun formatBytes(bytes: Long): String = when {
            bytes >= 1024L * 1024L * 1024L -> "".format(Locale.getDefault(), bytes / 1024.0 / 1024.0 / 1024.0)
            bytes >= 1024L * 1024L -> "".format(Locale.getDefault(), bytes / 1024.0 / 1024.0)
            bytes >= 1024L -> "".format(Locale.getDefault(), bytes / 1024.0)
            else -> "$bytes"
        }

        @JvmStatic
        fun hasEnoughSpace(expectedBytes: Long): Boolean = runCatching {
            val stats = StatFs(android.os.Environment.getExternalStorageDirectory().path)
            val free = stats.blockSizeLong * stats.availableBlocksLong
            val required = if (expectedBytes > 0) maxOf((expectedBytes * 0.10).toLong(), 20L * 1024L * 1024L) else 20L * 1024L * 1024L
            expectedBytes <= 0 || free >= expectedBytes + required
        }.getOrElse { true }

        /** hasEnoughSpace under the name DownloadManager2 checks a queued download by. */
        @JvmStatic
        fun hasFreeSpace(expectedBytes: Long): Boolean = hasEnoughSpace(expectedBytes)

        @JvmStatic
        fun getManager(context: Context): DownloadManager3 {
            val lock = DownloadManager3.resumeRules
            val proxy = DownloadAuthRefresher(2)
            val sink = DownloadNotificationSink()
            DownloadManager3.instance?.let { return it }
            synchronized(lock) {
                var mgr = DownloadManager3.instance
                if (mgr == null) {
                    mgr = DownloadManager3(context, proxy, sink)
                    DownloadManager3.instance = mgr
                    mgr.worker.execute(MaintenanceTask(mgr, 1))
                }
                return mgr
            }
        }

        /** A running download's worker beats at least this often (the HTTP read timeout); a longer silence is a stall. */
        private const val HEARTBEAT_TIMEOUT_MS = 30L * 1000L

        /** True when a heartbeat taken at lastHeartbeat is overdue at now, so the watchdog aborts the download. */
        @JvmStatic
        fun isDue(lastHeartbeat: Long, now: Long): Boolean = lastHeartbeat > 0L && now - lastHeartbeat > HEARTBEAT_TIMEOUT_MS

        /**
         * This returns true once at least five minutes have passed since `since`. A `since` later
         * than `now` gives false.
         */
        @JvmStatic
        fun isCooldownElapsed(since: Long, now: Long): Boolean = now - since >= PROBLEM_COOLDOWN_MS
    }
}
