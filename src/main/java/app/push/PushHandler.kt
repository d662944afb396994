/*
 * Turns incoming Firebase data messages into system notifications, or into a
 * camera-record-download event on the app event bus. handlePush drops empty payloads and message
 * ids already handled in the last five minutes. It sends record-download pushes to
 * handleCameraRecordDownload, then picks a click route and drops the push if no session exists.
 * Next it builds a notification with an optional Glide image, turning guard or monitoring
 * emergencies into a full-screen alarm on its own channel. After posting, it stamps the message id
 * into the deduplication store and prunes stale ids. setAppContext must run before record-download
 * pushes can be buffered.
 */
package app.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.PowerManager
import android.text.TextUtils
import android.webkit.URLUtil
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

import app.helpers.AppHelper
import app.session.CredentialVault
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.firebase.messaging.RemoteMessage
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.messages.CameraRecordDownloadMessage
import org.json.JSONException
import org.json.JSONObject
import push.commands.DropNotification
import push.commands.EmptyState
import push.commands.ImageStillLoading
import push.commands.LoadState
import push.commands.Malformed
import push.commands.PushMessage
import push.commands.PushRoute
import push.commands.ShowAndOpen
import push.commands.ShowOnly
import push.commands.ShowWithImage
import push.commands.ShowWithoutImage
import session.SessionManager
import app.network2.SslSocketFactoryProvider

import java.util.Objects
import java.util.concurrent.TimeUnit

object PushHandler {
    /**
     * The first value is a zero start delay, followed by seven 1000 ms segments of alternating
     * vibration and pause. Both the alarm channel and the alarm builder use it.
     */
    @JvmField
    val VIBRATION_PATTERN = longArrayOf(0L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L)

    /**
     * Set by setAppContext. While it and bufferStore are both null, record-download pushes that
     * arrive before the event bus is ready cannot be buffered and are logged as lost.
     */
    @JvmField
    var appContext: Context? = null

    /**
     * Created lazily from appContext on the first buffering attempt and reused afterwards. It is
     * volatile so that a store created on one thread is visible to others.
     */
    @Volatile
    @JvmField
    var bufferStore: CredentialVault? = null

    /**
     * Removes the value that getOriginHouseId reads. apply() writes to disk asynchronously, so the
     * call returns before the write finishes.
     */
    @JvmStatic
    @Synchronized
    fun clearOriginHouseId() {
        ApplicationSmartHome.instance
            .getSharedPreferences("authiot", 0)
            .edit()
            .remove("local_settings_origin_house_id")
            .apply()
    }

    /**
     * Scans the keys in the given order and returns the first value that is neither null nor
     * empty. For example, keys houseId, house_id with data {houseId="", house_id="7"} yield 7.
     * Returns null when no key qualifies or no keys are passed.
     */
    @JvmStatic
    fun firstNonEmpty(data: Map<String, String>, vararg keys: String): String? {
        for (key in keys) {
            val value = data[key]
            if (!TextUtils.isEmpty(value)) {
                return value
            }
        }
        return null
    }

    @JvmStatic
    fun handleCameraRecordDownload(pushData: Map<String, String>) {
        // Each field accepts a camelCase or snake_case key, and camelCase wins when both are
        // non-empty; status is read under its single key only.
        val message = CameraRecordDownloadMessage().apply {
            type = "CAMERA_RECORD_DOWNLOAD"
            houseId = firstNonEmpty(pushData, "houseId", "house_id")
            cameraId = firstNonEmpty(pushData, "cameraId", "camera_id")
            recordId = firstNonEmpty(pushData, "recordId", "record_id")
            recordUrl = firstNonEmpty(pushData, "recordUrl", "record_url")
            recordName = firstNonEmpty(pushData, "recordName", "record_name")
            fileName = firstNonEmpty(pushData, "fileName", "file_name")
            status = pushData["status"]
        }
        // Only the path up to the parent folder of the record is logged, the rest is masked.
        val redactedRecordUrl = message.recordUrl?.split("\\?".toRegex())?.firstOrNull().orEmpty()
            .let { url ->
                if (TextUtils.isEmpty(url)) "" else {
                    val lastSlash = url.lastIndexOf('/')
                    val parentSlash = if (lastSlash > 0) url.lastIndexOf('/', lastSlash - 1) else -1
                    if (parentSlash >= 0) url.substring(0, parentSlash + 1) + "***" else url
                }
            }
        Timber.i(
            "camera record download push cameraId=%s houseId=%s recordId=%s status=%s recordUrl=%s",
            message.cameraId.orEmpty(),
            message.houseId,
            message.recordId.orEmpty(),
            message.status.orEmpty(),
            redactedRecordUrl
        )

        // When a screen on the bus listens for the message it is posted and nothing is stored.
        // Otherwise the raw push data is kept in preferences.
        if (EventBus.getDefault().hasSubscriberForEvent(message.javaClass)) {
            EventBus.getDefault().post(message)
            return
        }
        Timber.w("EventBus not ready for CameraRecordDownloadMessage, buffering push")

        // Uses the cached store, or builds one from appContext and caches it. It stays null when
        // neither exists, which leads straight to the lost-push log.
        val storage = bufferStore ?: appContext?.let { ctx ->
            CredentialVault(ctx, 3).also { created -> bufferStore = created }
        }
        if (storage != null) {
            // Same precedence as firstNonEmpty: camelCase first, empty values skipped.
            val cameraId = listOf("cameraId", "camera_id").firstNotNullOfOrNull { key ->
                pushData[key]?.takeIf { it.isNotEmpty() }
            }
            val recordId = listOf("recordId", "record_id").firstNotNullOfOrNull { key ->
                pushData[key]?.takeIf { it.isNotEmpty() }
            }
            // A push without a camera id is never buffered.
            if (!TextUtils.isEmpty(cameraId)) {
                val buffered = try {
                    val timestamp = System.currentTimeMillis()
                    // Every push entry plus buffered_at, in epoch milliseconds, is stored as one
                    // JSON string.
                    val json = JSONObject().apply {
                        for (entry in pushData) {
                            put(entry.key, entry.value)
                        }
                        put("buffered_at", timestamp)
                    }

                    // The key is push_buffer_<cameraId>_<recordId>, e.g. push_buffer_c1_r9, so a
                    // repeated push for the same record overwrites the earlier entry. Without a
                    // record id the current millisecond is used, giving each such push its own
                    // entry.
                    val key = buildString {
                        append("push_buffer_")
                        append(cameraId)
                        if (!TextUtils.isEmpty(recordId)) {
                            append("_")
                            append(recordId)
                        } else {
                            append("_")
                            append(timestamp)
                        }
                    }
                    storage.prefs.edit().putString(key, json.toString()).apply()
                    Timber.i(
                        "PushBuffer: buffered push for cameraId=%s recordId=%s",
                        cameraId, recordId
                    )
                    true
                } catch (e: JSONException) {
                    Timber.e(e, "PushBuffer: failed to serialize push data")
                    false
                }

                if (buffered) {
                    Timber.i(
                        "Push buffered for cameraId=%s recordId=%s",
                        message.cameraId.orEmpty(),
                        message.recordId.orEmpty()
                    )
                    return
                }
            } else {
                Timber.w("PushBuffer: skipping push without cameraId")
            }
        }
        // Reached when no store exists, the camera id is missing, or serialization failed.
        Timber.e("Push lost - PushBuffer unavailable")
    }

    /**
     * True when either the cloud or the local session is non-empty. handlePush reads it before
     * building the notification and again after the blocking image fetch, because the session can
     * end in between.
     */
    @JvmStatic
    val hasActiveSession: Boolean
        get() = !SslSocketFactoryProvider.deviceSettings.getAuthToken().isEmpty() ||
            !SslSocketFactoryProvider.deviceSettings.getAuthTokenLocalServer().isEmpty()

    /**
     * An absent value and an empty stored value are treated alike, and both yield null.
     */
    @JvmStatic
    fun getOriginHouseId(): String? {
        val houseId = ApplicationSmartHome.instance
            .getSharedPreferences("authiot", 0)
            .getString("local_settings_origin_house_id", null)
        if (houseId != null && houseId.length > 0) {
            return houseId
        }
        return null
    }

    /**
     * Keeps the application context, which is used to create bufferStore on demand.
     */
    @JvmStatic
    fun setAppContext(app: ApplicationSmartHome) {
        appContext = app.applicationContext
    }

    @JvmStatic
    fun handlePush(context: Context, remoteMessage: RemoteMessage) {
        // The map is used mutably: clickAction is rewritten or removed below, and later reads see
        // those changes.
        val pushData: MutableMap<String, String> = remoteMessage.data

        if (pushData.isEmpty()) {
            Timber.w("this push message format is not supported")
            return
        }

        val messageId = remoteMessage.messageId ?: ""
        val dedupClient = PushDeduplicator.getClient(context)
        val now = System.currentTimeMillis()

        // A message id handled within the last five minutes is skipped.
        if (messageId.isNotEmpty()) {
            // A stored 0 counts as never handled. For example, a message handled at time t and
            // seen again at t+299999 ms is skipped, while at t+300000 ms it is shown again.
            // Messages without an id are never deduplicated.
            val handledAt = (dedupClient.storage as CredentialVault).prefs.getLong(messageId, 0L)
                .takeIf { it != 0L }
            if (handledAt != null && now - handledAt < 300000L) {
                Timber.d("duplicate push ignored")
                return
            }
        }

        // Record-download pushes are matched on clickAction, click_action or type. They return
        // here, so they never reach the session check, the notification or the dedup stamp.
        if ("CAMERA_RECORD_DOWNLOAD" == firstNonEmpty(pushData, "clickAction", "click_action", "type")) {
            handleCameraRecordDownload(pushData)
            return
        }

        // Entries are sorted by key so the logged map always has the same order.
        Timber.d(
            "handleMessage PushData: %s",
            pushData.entries.sortedWith(compareBy { it.key })
                .joinToString(prefix = "{", postfix = "}") { "${it.key}=${it.value}" }
        )

        val messageTitle = pushData["title"]
        val pushMessage = pushData["message"]
        // A non-empty linkVideo wins over link. Any non-empty link later turns the click action
        // into a camera route.
        val link = if (TextUtils.isEmpty(pushData["linkVideo"])) pushData["link"] else pushData["linkVideo"]
        // A missing or unparseable color falls back to colorCritical, because Color.parseColor
        // throws IllegalArgumentException for unknown strings.
        val color = try {
            if (!TextUtils.isEmpty(pushData["color"])) {
                Color.parseColor(pushData["color"])
            } else {
                context.resources.getColor(R.color.colorCritical)
            }
        } catch (e: IllegalArgumentException) {
            context.resources.getColor(R.color.colorCritical)
        }
        val iconResource = if (TextUtils.isEmpty("alarm")) {
            R.drawable.ic_notif_bell
        } else {
            context.resources.getIdentifier(
                "alarm",
                "drawable",
                context.packageName
            )
        }
        val imageName: String? = pushData["image"]
        val isEmergency = java.lang.Boolean.parseBoolean(pushData["emergency"])
        val houseId = pushData["houseId"]
        val nodeId = pushData["nodeId"]
        val cameraId = pushData["cameraId"]
        val timestamp = System.currentTimeMillis()
        // The notification id comes from the message id hash, and a missing id gives 0. Critical
        // alarms replace it with a fixed id below.
        var requestCode = try {
            remoteMessage.messageId!!.hashCode()
        } catch (e: NullPointerException) {
            Timber.e("Received push message with null id.")
            0
        }
        // getIdentifier returns 0 when no drawable matches, so the bell icon is the fallback.
        val icon = if (iconResource != 0) iconResource else R.drawable.ic_notif_bell
        val action = pushData["clickAction"]
        val channelId = context.packageName
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The default channel id is the package name. Creating a channel that already exists
        // leaves its sound and vibration settings unchanged.
        val channel = NotificationChannel(channelId, "Acme", NotificationManager.IMPORTANCE_HIGH)
        Objects.requireNonNull(notificationManager)
        notificationManager.createNotificationChannel(channel)

        // Only GUARD or MONITORING pushes with emergency=true become critical. Both flags are
        // computed from the incoming clickAction before it is rewritten just below.
        val isGuardCritical = if (action == "GUARD") isEmergency else false
        val isMonitoringCritical = if (action == "MONITORING") isEmergency else false
        // A non-empty link turns GUARD into GUARD_CAMERA and any other action, including none,
        // into CAMERA.
        if (!TextUtils.isEmpty(link) && (action != null && action == "GUARD")) {
            pushData["clickAction"] = "GUARD_CAMERA"
        } else if (!TextUtils.isEmpty(link)) {
            pushData["clickAction"] = "CAMERA"
        }

        val raw = firstNonEmpty(pushData, "clickAction", "click_action", "type").orEmpty()
        val title = messageTitle.orEmpty()
        val body = pushMessage.orEmpty()

        val payload = PushMessage(
            type = raw,
            title = title,
            body = body,
            messageId = remoteMessage.messageId.orEmpty(),
        )
        // Empty title and body stop processing. A missing type gives a notification without a
        // route. A type absent from NotificationCategories also gives ShowOnly; only a listed type
        // gives ShowAndOpen.
        val decision: Any = if (title.isEmpty() && body.isEmpty()) {
            Malformed(EmptyState.NOTHING_TO_SHOW)
        } else if (raw.isEmpty()) {
            ShowOnly(payload)
        } else {
            val route = if (NotificationCategories.categories.contains(raw)) PushRoute(raw) else null
            if (route == null) ShowOnly(payload) else ShowAndOpen(payload, route)
        }
        when (decision) {
            is Malformed -> {
                Timber.w("push has nothing to show: %s", decision.reason)
                return
            }
            is ShowOnly -> {
                // With clickAction removed, the tap falls back to the launcher intent built below.
                pushData.remove("clickAction")
            }
        }

        // The session check comes after the shape check, so a push with nothing to show is logged
        // as such even with no session.
        if (!hasActiveSession) {
            Timber.i("push dropped: no session")
            return
        }

        val activityIntent: Intent
        val clickActionValue = if (decision is ShowAndOpen) raw else null
        if (!TextUtils.isEmpty(clickActionValue)) {
            activityIntent = Intent(context, StartAppActivity::class.java)
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activityIntent.action = clickActionValue
            activityIntent.putExtra("clickAction", clickActionValue)

            when (clickActionValue) {
                "SUPPORT_TICKET" -> {
                    activityIntent.putExtra("ticketId", pushData["ticketId"])
                }

                "MONITORING", "GUARD" -> {
                    activityIntent.putExtra("sectionId", pushData["sectionId"])
                }

                "GUARD_CAMERA", "CAMERA" -> {
                    // Setting the action to the link or start time makes pushes for different
                    // videos produce distinct PendingIntents. Without this, FLAG_UPDATE_CURRENT
                    // with a shared request code would overwrite the extras of an earlier camera
                    // notification.
                    if (SessionManager.instance.isVideoLinkPreferred()) {
                        activityIntent.action = pushData["linkVideo"]
                    } else {
                        activityIntent.action = pushData["startTime"]
                    }
                    activityIntent.putExtra("camera_link", pushData["linkVideo"])
                    activityIntent.putExtra("camera_title", pushData["title"])
                    activityIntent.putExtra("camera_id", pushData["cameraId"])
                    activityIntent.putExtra("startTime", pushData["startTime"])
                }

                "UPDATE_AVAILABLE" -> {
                    // Prefers the store the app was installed from, otherwise the first available
                    // store. The link is the store's package, which StartAppActivity hands to
                    // AppHelper.getStoreIntent; it may still be null.
                    var marketLink: String? = AppHelper.getInstallerSource(context)
                    if (marketLink == null) {
                        marketLink = AppHelper.getAvailableStores(context).firstOrNull()?.packageName
                    }
                    activityIntent.putExtra("KEY_MARKET_LINK", marketLink)
                }
            }
        } else {
            // With no click action, tapping opens the app's launch activity, resetting its task if
            // needed.
            activityIntent = context.packageManager
                .getLaunchIntentForPackage(context.packageName)!!
                .setPackage(null)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        }

        // Each notification uses its message-id request code, so PendingIntents of different
        // pushes stay apart. FLAG_IMMUTABLE is required on recent Android versions.
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The channel given here is replaced by the package-name channel on the next line, and by
        // the alarm channel for critical pushes.
        val builder = NotificationCompat.Builder(context, "SmartHome").apply {
            setChannelId(context.packageName)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_LIGHTS)
            setVibrate(longArrayOf(500L))
            setOnlyAlertOnce(true)
            setContentTitle(messageTitle)
            setContentText(pushMessage)
            setShowWhen(true)
            setWhen(timestamp)
            setAutoCancel(true)
            setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage))
            setColor(color)
            setSmallIcon(icon)
            setContentIntent(pendingIntent)
        }

        // Custom layouts are used only when image is a valid URL. The collapsed and expanded views
        // share the same tap intent.
        if (URLUtil.isValidUrl(imageName)) {
            val remoteViewNotificationSmall = RemoteViews(
                context.packageName,
                R.layout.layout_notification
            )
            remoteViewNotificationSmall.setTextViewText(R.id.notificationTitle, messageTitle)
            remoteViewNotificationSmall.setTextViewText(R.id.notificationContent, pushMessage)
            remoteViewNotificationSmall.setOnClickPendingIntent(R.id.root, pendingIntent)

            val remoteViewBigPicture = RemoteViews(
                context.packageName,
                R.layout.layout_notification_extended
            )
            remoteViewBigPicture.setTextViewText(R.id.notificationTitle, messageTitle)
            remoteViewBigPicture.setTextViewText(R.id.notificationContent, pushMessage)
            remoteViewBigPicture.setOnClickPendingIntent(R.id.root, pendingIntent)

            val imageLoadStartedAtMs = System.currentTimeMillis()
            // Blocks the calling thread for at most 5000 ms. The time-based signature gives every
            // fetch a fresh cache key, so earlier results are not reused. Any exception or timeout
            // yields null.
            val bitmap: Bitmap? = try {
                Glide.with(context)
                    .asBitmap()
                    .load(imageName)
                    .signature(ObjectKey(imageLoadStartedAtMs.toString()))
                    .submit()
                    .get(5000L, TimeUnit.MILLISECONDS) // blocks until loaded or timed out
            } catch (exception: Exception) {
                Timber.w("notification image not loaded: %s", exception::class.java.simpleName)
                null
            }
            val loadState: LoadState =
                if (bitmap != null) LoadState.LOADED else LoadState.FAILED
            val loadDurationMs = System.currentTimeMillis() - imageLoadStartedAtMs
            val sessionStillActive = hasActiveSession
            // Order matters: a session that ended during the fetch drops the push entirely. A
            // failed load still uses the custom layouts, just without a picture.
            val imageDecision: Any = if (!sessionStillActive) {
                DropNotification
            } else if (loadState == LoadState.LOADED) {
                ShowWithImage
            } else if (loadDurationMs < 5000L && loadState != LoadState.FAILED) {
                ImageStillLoading
            } else {
                ShowWithoutImage
            }
            if (imageDecision == DropNotification) {
                Timber.i("push dropped: session ended while loading image")
                return
            }
            if (imageDecision == ShowWithImage) {
                remoteViewBigPicture.setImageViewBitmap(R.id.notificationPicture, bitmap)
            }
            // The custom views replace the BigTextStyle set earlier.
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setCustomContentView(remoteViewNotificationSmall)
            builder.setCustomBigContentView(remoteViewBigPicture)
        }

        val notificationTag: String?
        if (!isGuardCritical && !isMonitoringCritical) {
            notificationTag = null
        } else {
            // A partial wake lock keeps the CPU awake for at most 5000 ms while the alarm is
            // posted. The timeout releases it automatically.
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wl = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "acme_home:intruder_alarm"
            )
            wl.acquire(5000L)

            val csIntent: Intent
            val csIntentTitle: String
            val channelId2: String
            if (isGuardCritical) {
                csIntent = Intent(context, GuardActivity::class.java)
                csIntentTitle = context.getString(R.string.guard_status)
                channelId2 = "guard_channel1"
                // Each alarm kind gets a fixed id, and houseId serves as the tag. A newer guard
                // alarm for the same house therefore replaces the older one instead of stacking.
                requestCode = 223456
            } else {
                csIntent = Intent(context, ClimateActivity::class.java)
                csIntentTitle = context.getString(R.string.comfort_status)
                channelId2 = "comfort_channel1"
                requestCode = 223457
            }
            csIntent.putExtra("smartHomeAlarm", true)
            csIntent.putExtra("houseId", houseId)
            csIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            val csPendingIntent = PendingIntent.getActivity(
                context, houseId.hashCode(), csIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Builds an android.resource URI inside this package for the alarm sound. Alarm usage
            // routes the sound through the alarm volume.
            val uri = "android.resource://" + context.packageName + "/2131951616"
            val soundUri = Uri.parse(uri)
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .setUsage(AudioAttributes.USAGE_ALARM)

            // Clearing the defaults drops the default sound and lights set earlier, so the
            // explicit sound and vibration apply. An ongoing notification cannot be swiped away,
            // and the full-screen intent opens GuardActivity or ClimateActivity.
            builder.setDefaults(0)
            builder.setGroup("alarm")
            builder.setCategory("alarm")
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            builder.setOngoing(true)
            builder.setFullScreenIntent(csPendingIntent, true)
            builder.setContentIntent(csPendingIntent)
            // Android applies channel sound, vibration and lights only when the channel is first
            // created. Later changes here do not alter an existing channel.
            val mChannel = NotificationChannel(channelId2, csIntentTitle, NotificationManager.IMPORTANCE_HIGH)
            mChannel.enableLights(true)
            mChannel.setShowBadge(true)
            mChannel.vibrationPattern = VIBRATION_PATTERN
            mChannel.enableVibration(true)
            mChannel.lightColor = -0x10000
            mChannel.setSound(soundUri, audioAttributes.build())
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)

            builder.setChannelId(channelId2)
            builder.setVibrate(VIBRATION_PATTERN)
            builder.setSound(soundUri)
            notificationTag = houseId
        }

        val notification = builder.build()
        if (isEmergency && isGuardCritical || isEmergency && isMonitoringCritical) {
            // FLAG_INSISTENT makes the alarm sound repeat until the notification is handled or
            // cancelled.
            notification.flags = notification.flags or Notification.FLAG_INSISTENT
        }

        // Non-critical pushes use a null tag with the message-hash id; critical ones use houseId
        // with a fixed id.
        notificationManager.notify(notificationTag, requestCode, notification)

        // Remember the handled message and forget ids older than five minutes.
        val handledId = remoteMessage.messageId ?: ""
        val handledClient = PushDeduplicator.getClient(context)
        val handledAt = System.currentTimeMillis()
        val dedupPrefs = (handledClient.storage as CredentialVault).prefs
        // The id is recorded only after a notification is posted, so pushes dropped earlier are
        // processed again if redelivered.
        if (handledId.isNotEmpty()) {
            dedupPrefs.edit().putLong(handledId, handledAt).apply()
            // For example, with handledAt at 1000000 ms, stamps at 700000 or earlier are removed.
            // Every Long in this store is treated as a dedup stamp.
            val expiredBefore = handledAt - 300000L
            val expiredKeys = dedupPrefs.all
                .filter { (_, value) -> value is Long && value <= expiredBefore }
                .keys
            if (expiredKeys.isNotEmpty()) {
                val editor = dedupPrefs.edit()
                for (key in expiredKeys) {
                    editor.remove(key)
                }
                editor.apply()
            }
        }
    }
}
