/*
 * Posts and keeps up to date the Android notifications for downloads of camera records, where each
 * download is identified by a camera id and a record start/end time. Progress notifications share
 * one untagged slot owned by the first active download, and any other concurrent download gets its
 * own tagged notification; deferred, failed and finished downloads use separate tags. Finished and
 * failed notifications are bundled under one summary that is recounted after each post. The
 * activeKey field, guarded by lock, records which download owns the shared slot. cancelStale
 * reconciles posted notifications against the sessions in SessionStore and re-posts preparing
 * notifications with their remaining timeout.
 */
package app.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.archive.StoredDownloadSession as DownloadRecord
import app.camera2.PlayerState
import app.camera2.RecordKey
import app.camera.util2.CameraHelpers
import org.cyberix.android.app.smart_home_services.R
import app.camera.util.AppUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Turns DownloadNotificationListener callbacks into notifications. The shared-slot ownership in activeKey
 * only coordinates calls made through the same instance.
 */
class DownloadNotifier(
        private val context: Context,
) : DownloadNotificationListener {
    companion object {
        /**
         * The progress channel is created with low importance and the result channel with default
         * importance in createChannels.
         */
        private const val PROGRESS_CHANNEL = "record_download_progress_v3"
        private const val RESULT_CHANNEL = "record_download_result_v3"
        /**
         * One download uses the same numeric id under ACTIVE_TAG, DEFERRED_TAG and RESULT_TAG;
         * Android keys notifications by tag plus id, so these can be posted side by side and
         * cancelled independently.
         */
        private const val ACTIVE_TAG = "record_download_active"
        private const val DEFERRED_TAG = "record_download_deferred"
        private const val RESULT_TAG = "record_download_result"
        private const val SUMMARY_TAG = "record_download_result_summary"
        private const val RESULT_GROUP_KEY = "rd_result"

        // Общее уведомление прогресса без тега
        private const val PROGRESS_LEGACY_ID = 514909
        private const val SUMMARY_ID = 514910
        /**
         * 600000 ms is ten minutes; cancelStale subtracts a preparing session's elapsed time from
         * this value to get the timeout for the restored notification.
         */
        private const val DOWNLOAD_TIMEOUT_MS = 600000L

        /** Форматирует размер файла в читаемый вид. */
        private fun formatSize(bytes: Long): String {
            // Each unit is computed from bytes, and the first threshold that bytes reaches picks
            // the unit: 1536 gives "1.5 КБ", 5242880 gives "5.0 МБ", and 1023 falls through to
            // "1023 Б". The default locale sets the decimal separator.
            val kb = bytes / 1024.0
            val mb = kb / 1024.0
            val gb = mb / 1024.0
            return when {
                bytes >= 1024 * 1024 * 1024 -> String.format(Locale.getDefault(), "%.1f ГБ", gb)
                bytes >= 1024 * 1024 -> String.format(Locale.getDefault(), "%.1f МБ", mb)
                bytes >= 1024 -> String.format(Locale.getDefault(), "%.1f КБ", kb)
                else -> "$bytes Б"
            }
        }

        private fun fileNameFor(
                record: DownloadRecord?,
                key: RecordKey
        ): String {
            // A stored non-blank file name wins; otherwise a name is built from the record file,
            // the key's start time and the range flag, with null record fields passed as null or
            // false.
            record?.fileName?.takeIf { it.isNotBlank() }?.let { return it }
            return AppUtils.resolveVideoFileName(
                    fileName = null,
                    recordFile = record?.recordFile,
                    startTime = key.startTime,
                    isRange = record?.isRange ?: false
            )
        }

        fun notificationId(
                cameraId: String,
                key: RecordKey
        ): Int {
            // Masking the sign bit keeps the id non-negative. The id is a string hash, so two
            // different downloads can end up with the same id.
            return cellKey(cameraId, key).hashCode() and Int.MAX_VALUE
        }

        fun cellKey(
                cameraId: String,
                key: RecordKey
        ): String {
            // For example, camera "cam1" and a key spanning 1000 to 2000 give "cam1_1000_2000".
            return "${cameraId}_${key.startTime}_${key.endTime}"
        }

        fun groupKey(
                cameraId: String,
                key: RecordKey
        ): String {
            // A per-download group stops progress and deferred notifications of different
            // downloads from being bundled together.
            return "rd_dl_" + notificationId(cameraId, key)
        }
    }

    /**
     * Supplies the session records that give file names, sizes and states.
     */
    private val store = SessionStore(context)

    /**
     * Holds the cellKey of the download that owns PROGRESS_LEGACY_ID, or null when the slot is
     * free. It is tested and changed under lock.
     */
    @Volatile
    internal var activeKey: String? = null
    private val notificationsChecked = AtomicBoolean(false)
    /**
     * Gives ids to result notifications that have no URI. It starts at 1, and each such result
     * gets a new id, so these results never replace each other.
     */
    private val resultIdCounter = AtomicLong(1)
    internal val lock = Any()

    /**
     * Looked up on every access; callers return or skip when it is null.
     */
    internal val notificationManager: NotificationManager?
        get() = context.getSystemService(NotificationManager::class.java)

    override fun showDownloading(
            cameraId: String,
            key: RecordKey,
            fileName: String,
            downloadedBytes: Long,
            totalBytes: Long?,
            percent: Int?
    ) {
        if (!canNotify()) return
        createChannels()
        // A download that reports progress is no longer deferred, so its deferred notification is
        // removed first.
        cancelDeferred(cameraId, key)

        val contentText = when {
            // At zero bytes the preparing text is shown. With a known total, text such as "5.0 МБ
            // из 20.0 МБ" is shown; otherwise only the downloaded size appears.
            downloadedBytes <= 0L -> preparingText(totalBytes?.takeIf { it > 0L })
            totalBytes != null && totalBytes > 0L -> DownloadNotifier.formatSize(
                    downloadedBytes
            ) + " из " + DownloadNotifier.formatSize(totalBytes)

            else -> DownloadNotifier.formatSize(downloadedBytes)
        }
        // A null percent gives an indeterminate bar. Values outside 0..100 are clamped, so 150 is
        // shown as 100.
        val indeterminate = percent == null
        val progress = if (percent != null) (percent.coerceIn(
                0,
                100
        )) else 0
        // The stop action is added only when the helper returns an intent.
        val stopIntent = CameraHelpers.createRecordCancelIntent(context, cameraId, key.asString())

        val title =
                if (fileName.isBlank())
                        context.getString(R.string.record_download_notification_title)
                else fileName
        val builder = NotificationCompat.Builder(context, DownloadNotifier.PROGRESS_CHANNEL)
        builder.setSmallIcon(R.drawable.ic_notif_bell)
        builder.setContentTitle(title)
        builder.setContentText(contentText)
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        // -1 is the low priority used before notification channels existed; channel importance
        // decides on newer systems.
        builder.setPriority(-1)
        // Frequent progress updates then replace the notification without sounding again.
        builder.setOnlyAlertOnce(true)
        // Ongoing keeps the user from swiping away a running download.
        builder.setOngoing(true)
        builder.setAutoCancel(false)
        builder.setProgress(100, progress, indeterminate)
        builder.setContentIntent(openIntent(cameraId))
        builder.setGroup(DownloadNotifier.groupKey(cameraId, key))
        builder.setGroupSummary(false)
        if (stopIntent != null) {
            val text = context.getString(R.string.record_download_notification_stop)
            builder.addAction(0, text, stopIntent)
        }
        val notification = builder.build()
        // postNotification decides whether this goes to the shared slot or to a tagged
        // per-download notification.
        postNotification(cameraId, key, notification)
    }

    /**
     * Shows an indeterminate, dismissible notification while a download prepares. setTimeoutAfter
     * removes it on its own if no progress replaces it, and cancelStale re-posts it with the time
     * that remains.
     */
    override fun showPreparing(
            cameraId: String,
            key: RecordKey,
            timeoutMs: Long
    ) {
        if (!canNotify()) return
        createChannels()
        cancelDeferred(cameraId, key)
        // Name and size come from the stored session, because this callback carries neither.
        val record = store.findSession(key.startTime, key.endTime, cameraId)
        val fileName = fileNameFor(record, key)
        val totalBytes = record?.totalBytes?.takeIf { it > 0L }

        // Собираем уведомление
        val builder = NotificationCompat.Builder(context, DownloadNotifier.PROGRESS_CHANNEL)
        builder.setSmallIcon(R.drawable.ic_notif_bell)
        builder.setContentTitle(fileName)
        builder.setContentText(preparingText(totalBytes))
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        builder.setPriority(-1)
        builder.setOnlyAlertOnce(true)
        builder.setOngoing(false)
        builder.setAutoCancel(false)
        builder.setProgress(100, 0, true)
        builder.setTimeoutAfter(timeoutMs)
        builder.setContentIntent(openIntent(cameraId))
        builder.setGroup(DownloadNotifier.groupKey(cameraId, key))
        builder.setGroupSummary(false)
        val notification = builder.build()

        // Показываем
        postNotification(cameraId, key, notification)
    }

    override fun showDeferred(
            cameraId: String,
            key: RecordKey,
            openGroup: Boolean
    ) {
        if (!canNotify()) return
        createChannels()
        // Removes this download's tagged progress notification and, if the download owned the
        // shared slot, the shared notification too, before the deferred one is shown.
        cancelActive(cameraId, key, true)
        val record = store.findSession(key.startTime, key.endTime, cameraId)
        val fileName = fileNameFor(record, key)
        val totalBytes = record?.totalBytes?.takeIf { it > 0L }
        // With openGroup the notification goes to the default-importance result channel at normal
        // priority; otherwise it stays in the quiet progress channel.
        val channel =
                if (openGroup) {
                    DownloadNotifier.RESULT_CHANNEL
                } else {
                    DownloadNotifier.PROGRESS_CHANNEL
                }
        val priority =
                if (openGroup) {
                    0
                } else {
                    -1
                }

        // Собираем уведомление
        val builder = NotificationCompat.Builder(context, channel)
        builder.setSmallIcon(R.drawable.ic_notif_bell)
        builder.setContentTitle(fileName)
        val deferredTitle = context.getString(R.string.record_download_deferred_title)
        val contentText =
                if (totalBytes != null) {
                    deferredTitle + " • " + DownloadNotifier.formatSize(totalBytes)
                } else {
                    deferredTitle
                }
        builder.setContentText(contentText)
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS)
        builder.setPriority(priority)
        builder.setOnlyAlertOnce(true)
        builder.setOngoing(false)
        builder.setAutoCancel(false)
        builder.setContentIntent(openIntent(cameraId))
        builder.setGroup(DownloadNotifier.groupKey(cameraId, key))
        builder.setGroupSummary(false)
        val notification = builder.build()

        // Показываем
        val nm = notificationManager
        // Posted straight under DEFERRED_TAG rather than through postNotification, so it never
        // claims the shared progress slot.
        nm?.notify(
                DownloadNotifier.DEFERRED_TAG, DownloadNotifier.notificationId(cameraId, key),
                notification
        )
    }

    override fun dismissActive(cameraId: String, key: RecordKey) {
        // With force true the slot is released and, if this download owned it, the shared
        // notification is removed as well.
        cancelActive(cameraId, key, true)
    }

    override fun dismissDeferred(cameraId: String, key: RecordKey) {
        // Clears only the progress notifications; the DEFERRED_TAG notification is removed by
        // cancelDeferred.
        cancelActive(cameraId, key, true)
    }

    private fun cancelActive(cameraId: String, key: RecordKey, force: Boolean) {
        val activeKey = DownloadNotifier.cellKey(cameraId, key)
        var shouldClear: Boolean
        // Testing and clearing ownership inside one lock keeps postNotification from claiming the
        // slot between the two steps.
        synchronized(lock) {
            shouldClear = this.activeKey == activeKey
            if (shouldClear) {
                this.activeKey = null
            }
        }
        val nm = notificationManager ?: return

        // Отменяем активное уведомление
        nm.cancel(DownloadNotifier.ACTIVE_TAG, DownloadNotifier.notificationId(cameraId, key))

        // Принудительно убираем общий прогресс, если завершаем
        if (force && shouldClear) {
            nm.cancel(DownloadNotifier.PROGRESS_LEGACY_ID)
        }
    }

    override fun showFailed(cameraId: String, key: RecordKey, reason: String?) {
        if (!canNotify()) return
        createChannels()
        cancelDeferred(cameraId, key)
        val record = store.findSession(key.startTime, key.endTime, cameraId)
        val fileName = DownloadNotifier.fileNameFor(record, key)
        // Only the exact reason "URL_EXPIRED" picks the expired-link text; null or any other
        // reason gets the general failure text.
        val isExpired = reason == "URL_EXPIRED"
        val continueText =
                if (isExpired) {
                    context.getString(R.string.record_download_url_expired_title)
                } else {
                    context.getString(R.string.record_download_fail_title)
                }

        // Собираем уведомление
        val builder = NotificationCompat.Builder(context, DownloadNotifier.RESULT_CHANNEL)
        builder.setSmallIcon(R.drawable.ic_notif_bell)
        builder.setContentTitle(fileName)
        builder.setContentText(continueText)
        builder.setCategory(NotificationCompat.CATEGORY_ERROR)
        builder.setPriority(0)
        builder.setOnlyAlertOnce(true)
        builder.setOngoing(false)
        // Auto-cancel removes the failure notification once it is tapped.
        builder.setAutoCancel(true)
        builder.setContentIntent(openIntent(cameraId))
        // Results share one group key instead of a per-download group, so updateSummary can bundle
        // them under one summary.
        builder.setGroup(DownloadNotifier.RESULT_GROUP_KEY)
        builder.setGroupSummary(false)
        // Uses the same id as the download's progress notification; RESULT_TAG keeps it separate,
        // and a repeated failure for the same download replaces the earlier one.
        val notificationId = DownloadNotifier.notificationId(cameraId, key)
        val notification = builder.build()

        // Показываем
        val nm = notificationManager
        nm?.notify(DownloadNotifier.RESULT_TAG, notificationId, notification)
        // Runs after notify so the recount includes this notification.
        updateSummary()
    }

    override fun showResult(cameraId: String, key: RecordKey, uri: Uri?) {
        if (!canNotify()) return
        createChannels()
        cancelDeferred(cameraId, key)
        val sessionKey = key.startTime
        val sessionEnd = key.endTime
        val record = store.findSession(sessionKey, sessionEnd, cameraId)
        val mediaStoreUri = uri

        // Читаем метаданные файла (имя/размер)
        var uriMeta: UriMeta? = null
        if (mediaStoreUri != null) {
            val projection =
                    arrayOf(
                            MediaStore.MediaColumns.DISPLAY_NAME,
                            MediaStore.MediaColumns.SIZE
                    )
            val cursor =
                    try {
                        // Any query exception, or a null cursor, leaves uriMeta null, and the name
                        // and size then come from the stored session.
                        context.contentResolver.query(
                                mediaStoreUri,
                                projection,
                                null,
                                null,
                                null
                        )
                    } catch (e: Exception) {
                        null
                    }
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    val nameIdx = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    val sizeIdx = c.getColumnIndex(MediaStore.MediaColumns.SIZE)
                    val name =
                            if (nameIdx >= 0) {
                                c.getString(nameIdx)?.takeIf { name -> name.isNotBlank() }
                            } else {
                                null
                            }
                    // Only a present, positive size is kept; zero or a NULL column counts as
                    // unknown.
                    val size = if (sizeIdx >= 0 && !c.isNull(sizeIdx)) (c.getLong(sizeIdx).takeIf { v -> v > 0L }) else null
                    uriMeta = UriMeta(name, size)
                }
            }
        }

        // Формируем итоговый текст уведомления
        val fileName =
                uriMeta?.name?.takeIf { name -> name.isNotBlank() }
                        ?: record?.fileName?.takeIf { name -> name.isNotBlank() }
                        ?: DownloadNotifier.fileNameFor(record, key)
        // The size reported by MediaStore takes precedence over the stored total.
        val totalBytes = uriMeta?.size ?: record?.totalBytes?.takeIf { it > 0L }
        val continueText =
                if (totalBytes != null) {
                    context.getString(R.string.record_download_done_title) +
                            " • " + formatSize(totalBytes)
                } else {
                    context.getString(R.string.record_download_done_title)
                }

        // Собираем уведомление
        val builder = NotificationCompat.Builder(context, DownloadNotifier.RESULT_CHANNEL)
        builder.setSmallIcon(R.drawable.ic_notif_bell)
        builder.setContentTitle(fileName)
        builder.setContentText(continueText)
        builder.setPriority(0)
        builder.setOnlyAlertOnce(true)
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        builder.setCategory(NotificationCompat.CATEGORY_STATUS)
        val contentIntent =
                if (mediaStoreUri == null) {
                    null
                } else {
                    val requestCode =
                            mediaStoreUri.toString().hashCode() and Int.MAX_VALUE
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(mediaStoreUri, "video/*")
                    // Lets the viewer app read the content URI it is given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    PendingIntent.getActivity(
                            context,
                            requestCode,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
        builder.setContentIntent(contentIntent)
        builder.setGroup(DownloadNotifier.RESULT_GROUP_KEY)
        builder.setGroupSummary(false)
        val id =
                mediaStoreUri?.toString()?.takeIf { id -> id.isNotEmpty() }?.let { id ->
                    id.hashCode() and Int.MAX_VALUE
                }
                        ?: (resultIdCounter.getAndIncrement() and Int.MAX_VALUE.toLong()).toInt()
        val notification = builder.build()

        // Показываем
        val nm = notificationManager
        nm?.notify(DownloadNotifier.RESULT_TAG, id, notification)
        updateSummary()
    }

    override fun cancelDeferredFor(
            cameraId: String,
            key: RecordKey
    ) {
        cancelDeferred(cameraId, key)
    }

    private fun cancelDeferred(cameraId: String, key: RecordKey) {
        val id = DownloadNotifier.notificationId(cameraId, key)
        // Without a notification manager there is nothing to cancel.
        val nm = notificationManager ?: return
        nm.cancel(DownloadNotifier.DEFERRED_TAG, id)
    }

    /**
     * Removes progress and deferred notifications whose sessions are no longer active, then
     * re-posts preparing notifications that have not timed out.
     */
    override fun cancelStale() {
        if (!canNotify()) return
        createChannels()
        val nm = notificationManager ?: return

        // Sessions marked as tombstones are ignored, so their notifications count as stale.
        val sessions = store.getSessions().filter { !it.tombstone }

        // Список текущих активных загрузок
        val activeKeys =
                sessions
                        .filter {
                            it.state == PlayerState.PREPARING ||
                                    it.state == PlayerState.QUEUED ||
                                    it.state == PlayerState.DOWNLOADING ||
                                    it.state == PlayerState.DEFERRED
                        }
        // Ids are computed the same way as when the notifications were posted, from each session's
        // prefix and recordKey.
        val keepIds = activeKeys.map { DownloadNotifier.notificationId(it.prefix, it.recordKey) }.toHashSet()
        val hasActive = activeKeys.isNotEmpty()

        // Убираем уведомления прогресса и отложенные, которых нет среди активных загрузок
        try {
            // Only this app's posted notifications are listed. A SecurityException skips the
            // cleanup, but the restore step below still runs.
            val active = nm.activeNotifications
            val stale =
                    active.filter {
                        // Takes everything in the progress channel, which includes tagged and
                        // shared progress, plus every deferred notification.
                        it.notification.channelId == DownloadNotifier.PROGRESS_CHANNEL ||
                                it.tag == DownloadNotifier.DEFERRED_TAG
                    }

            // Чистим устаревшие (кроме активных)
            for (sbn in stale) {
                if (sbn.tag == DownloadNotifier.ACTIVE_TAG) {
                    if (!keepIds.contains(sbn.id)) {
                        nm.cancel(DownloadNotifier.ACTIVE_TAG, sbn.id)
                    }
                    continue
                }
                if (sbn.tag == DownloadNotifier.DEFERRED_TAG) {
                    if (!keepIds.contains(sbn.id)) {
                        nm.cancel(DownloadNotifier.DEFERRED_TAG, sbn.id)
                    }
                    continue
                }
                // The shared slot is cleared only when no session is active at all, and ownership
                // is reset so the next download can claim it.
                if (sbn.tag == null && sbn.id == DownloadNotifier.PROGRESS_LEGACY_ID &&
                        !hasActive
                ) {
                    nm.cancel(DownloadNotifier.PROGRESS_LEGACY_ID)
                    synchronized(lock) { activeKey = null }
                }
            }
        } catch (e: SecurityException) {
            // Можно не падать, если нет доступа
        }
        val nowMs = System.currentTimeMillis()
        val preparingSessions =
                sessions
                        .filter { it.state == PlayerState.PREPARING }
        // Example: a session that started 4 minutes ago gets 360000 ms; one that started 11
        // minutes ago goes negative, is clamped to 0 and is skipped.
        for (state in preparingSessions) {
            var remainingMs =
                    DownloadNotifier.DOWNLOAD_TIMEOUT_MS - (nowMs - state.startedAtMs)
            if (remainingMs < 0) {
                remainingMs = 0
            }
            if (remainingMs <= 0) continue

            // Восстанавливаем уведомление
            showPreparing(state.prefix, state.recordKey, remainingMs)
        }
    }

    private fun openIntent(cameraId: String): PendingIntent? {
        // One request key per camera, so download notifications for different cameras open with
        // separate PendingIntents.
        val requestKey = "record_download_open_$cameraId"
        return AppUtils.openCameraPendingIntent(context, cameraId, requestKey)
    }

    private fun preparingText(totalBytes: Long?): String {
        val preparingTitle = context.getString(R.string.record_download_preparing_title)
        // With a positive size the text becomes, for example, the preparing title followed by " •
        // 1.5 МБ".
        return if (totalBytes != null && totalBytes > 0L) {
            preparingTitle + " • " + DownloadNotifier.formatSize(totalBytes)
        } else {
            preparingTitle
        }
    }

    /**
     * Called before every post. Creating a channel that already exists only updates its name, so
     * the importance set the first time stays.
     */
    private fun createChannels() {
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        val progressChannel = NotificationChannel(
                DownloadNotifier.PROGRESS_CHANNEL,
                context.getString(R.string.record_download_channel_name),
                NotificationManager.IMPORTANCE_LOW
        )
        val resultChannel = NotificationChannel(
                DownloadNotifier.RESULT_CHANNEL,
                context.getString(R.string.record_download_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
        )
        nm.createNotificationChannel(progressChannel)
        nm.createNotificationChannel(resultChannel)
    }

    private fun canNotify(): Boolean {
        if (notificationsChecked.get()) {
            // The system setting is read on every call, so a user who turns notifications off or
            // on is seen immediately.
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
        val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        notificationsChecked.set(true)
        return enabled
    }

    // Первая загрузка занимает общее уведомление, остальные получают своё с тегом
    private fun postNotification(cameraId: String, key: RecordKey, notification: Notification) {
        val cellKey = DownloadNotifier.cellKey(cameraId, key)
        // Example: download A posts first and takes the shared id; B posts while A still owns the
        // slot and gets its own ACTIVE_TAG id. Once cancelActive releases A, B's next update
        // claims the shared slot.
        val slot = synchronized(lock) {
            val current = activeKey
            if (current != null && current != cellKey) {
                ProgressSlot(DownloadNotifier.notificationId(cameraId, key), DownloadNotifier.ACTIVE_TAG)
            } else {
                activeKey = cellKey
                ProgressSlot(DownloadNotifier.PROGRESS_LEGACY_ID, null)
            }
        }
        val nm = notificationManager ?: return
        val tag = slot.tag
        // Tagged slots need notify(tag, id); the shared slot is posted without a tag so that it
        // matches PROGRESS_LEGACY_ID checks.
        if (tag != null) {
            nm.notify(tag, slot.id, notification)
            return
        }
        nm.cancel(DownloadNotifier.ACTIVE_TAG, DownloadNotifier.notificationId(cameraId, key))
        nm.notify(slot.id, notification)
    }

    private fun updateSummary() {
        val nm = notificationManager ?: return
        // Counts posted results in the result group. If listing fails with a SecurityException,
        // the count is taken as 1 so the summary is still posted.
        val count =
                try {
                    nm.activeNotifications.count {
                        it.tag == DownloadNotifier.RESULT_TAG &&
                                it.notification.group == DownloadNotifier.RESULT_GROUP_KEY
                    }
                } catch (e: SecurityException) {
                    1
                }
        // When no results remain, the summary is cancelled instead of being left empty.
        if (count <= 0) {
            nm.cancel(DownloadNotifier.SUMMARY_TAG, DownloadNotifier.SUMMARY_ID)
            return
        }

        // Собираем уведомление
        val builder = NotificationCompat.Builder(context, DownloadNotifier.RESULT_CHANNEL)
        builder.setSmallIcon(R.drawable.ic_notif_bell)
        builder.setContentTitle(context.getString(R.string.record_download_notification_title))
        // The count is passed as a format argument to the string resource.
        builder.setContentText(context.getString(R.string.record_download_notification_count, count))
        builder.setPriority(0)
        builder.setOnlyAlertOnce(true)
        builder.setAutoCancel(false)
        builder.setOngoing(false)
        builder.setGroup(DownloadNotifier.RESULT_GROUP_KEY)
        // Marking this as the group summary makes the system bundle the result notifications under
        // it.
        builder.setGroupSummary(true)
        val notification = builder.build()

        // Показываем
        notificationManager?.notify(DownloadNotifier.SUMMARY_TAG, DownloadNotifier.SUMMARY_ID, notification)
    }

}
