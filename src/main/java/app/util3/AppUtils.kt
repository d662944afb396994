/*
 * Shared helpers for Android screens: chat icon preloading with a deadline, session-row and
 * list-item binding, snackbars, analytics events, SQLite schema reads, AVC decoder checks,
 * double bit access and null-safe string summaries for logs. preloadIcons and
 * cancelPreload work as a pair through one Ref.BooleanRef, one main-thread Handler and one
 * lifecycle observer, so whichever path finishes first runs the callback and the others stop. The
 * device preferences are cached in a top-level var that getDevicePreferences fills on first use.
 * The rest are stateless functions.
 */
package app.util3

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.media.MediaCodecInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.ChangeBounds
import android.transition.Fade
import android.transition.TransitionSet
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.camera.model.CameraRoom
import app.camera.model.CameraSummary
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import app.camera2.TariffBadgeStyle
import app.chat.DeviceUpdateTask
import app.chat.ImageLoadListener
import app.chat.LifecycleCallbacks
import app.chat.PendingResults
import androidx.room.util.getColumnIndex
import app.common.snackbar.AppUtils
import app.connection.ConnectionSource
import app.dispatch2.ResponseHandler
import drawables.DrawableUtils
import app.helpers.AppHelper
import androidx.core.view.inputmethod.InputConnectionCompat
import app.layout.LayoutHelpers
import logging.Logger3
import app.util2.SharedHelpers
import support.AttachmentUrlProvider as ChatUrlMapper
import app.support.model.SupportChatMessage
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import com.bumptech.glide.Glide
import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.net.ClientMode
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Filled by the first getDevicePreferences call; later calls return this same instance.
 */
var devicePreferences: SharedPreferences? = null

fun cancelPreload(
    preloadCancelled: Ref.BooleanRef,
    deadlineHandler: Handler,
    fragment: Fragment,
    watcher: LifecycleCallbacks,
    onComplete: Runnable,
) {
    // The flag is set before anything else, so a second call from the deadline, a load listener or
    // the lifecycle watcher returns here and onComplete runs at most once.
    if (preloadCancelled.element) return
    preloadCancelled.element = true
    // A null token removes every pending callback on this handler, including the deadline task
    // posted by preloadIcons.
    deadlineHandler.removeCallbacksAndMessages(null)
    fragment.viewLifecycleOwner.lifecycle.removeObserver(watcher)
    onComplete.run()
}

fun preloadIcons(fragment: Fragment, messages: List<SupportChatMessage>, mapper: ChatUrlMapper, onComplete: Runnable) {
        // Attachments without a URL are dropped, URLs already in PendingResults.registry are
        // skipped, and duplicates are merged so each image is requested once.
        val urls = messages
            .mapNotNull { it.attachment }
            .map { mapper.attachmentUrl(it) }
            .filter { PendingResults.registry[it] == null }
            .distinct()
        if (urls.isEmpty()) {
            onComplete.run(); return
        }
        // Allows 250 ms per image plus 800 ms, capped at 5 s; for example 3 URLs give 1550 ms,
        // while 20 URLs would give 5800 ms and are capped to 5000 ms.
        val deadline = minOf(urls.size * 250L + 800L, 5000L)
        val deadlineHandler = Handler(Looper.getMainLooper())
        // Counts outstanding loads; each ImageLoadListener gets this counter together with the
        // flag, handler and watcher that cancelPreload uses.
        val remaining = Ref.IntRef().also { it.element = urls.size }
        val preloadCancelled = Ref.BooleanRef()
    val watcher = LifecycleCallbacks(preloadCancelled, 0, deadlineHandler)
    fragment.viewLifecycleOwner.lifecycle.addObserver(watcher)
    // A delayed task holding the same flag, handler, watcher and callback is posted, so onComplete
    // also runs when the deadline passes before every image has loaded.
    deadlineHandler.postDelayed(DeviceUpdateTask(preloadCancelled, deadlineHandler, fragment, watcher, onComplete, 0), deadline)

        urls.forEach { url ->
            Glide.with(fragment).asBitmap()
                .load(url)
                .override(100, 100)
                .fitCenter()
                .listener(ImageLoadListener(remaining, preloadCancelled, deadlineHandler, fragment, watcher, onComplete, url))
                .preload()
        }
    }

/**
 * Applies the title gradient and the background style of [style] to the button.
 */
fun CyberixTariffButton.applyTariffStyle(style: TariffBadgeStyle, backgroundAlpha: Int) {
        val title = style.title
        val titleColorStart = style.titleColorStart
        val titleColorEnd = style.titleColorEnd
        SharedHelpers.setGradientText(binding.title, title, titleColorStart, titleColorEnd)
        // The style's start, border and end colours and its alpha; backgroundAlpha is the corner
        // radius in pixels (12 from the camera details banner, as the PRO button's radius).
        LayoutHelpers.applyBackgroundStyle(
            binding.root,
            style.backgroundColorStart,
            style.borderColor,
            backgroundAlpha,
            true,
            style.backgroundColorEnd,
            style.backgroundColorAlpha,
        )
    }

fun bindPlatform(
    platform: String?,
    iconPlatform: ImageView,
    platformName: TextView,
    endSession: ImageView,
    isCurrentSession: Boolean,
) {
    // A null or unrecognised platform matches no branch, so the icon, name and end-session button
    // keep whatever state they had before.
    when (platform) {
        "android-client" -> setPlatformViews(iconPlatform, platformName, R.string.android_client, R.drawable.ic_device_smartphone, isCurrentSession, endSession)
        "web-client" -> setPlatformViews(iconPlatform, platformName, R.string.web_client, R.drawable.ic_device_display, isCurrentSession, endSession)
        "yandex2eltex" -> setPlatformViews(iconPlatform, platformName, R.string.yandex2eltex, R.drawable.ic_device_display, isCurrentSession, endSession)
        "ios-client" -> setPlatformViews(iconPlatform, platformName, R.string.ios_client, R.drawable.ic_device_smartphone, isCurrentSession, endSession)
        "sber2eltex" -> setPlatformViews(iconPlatform, platformName, R.string.sber2eltex, R.drawable.ic_device_display, isCurrentSession, endSession)
        "mail2eltex" -> setPlatformViews(iconPlatform, platformName, R.string.mail2eltex, R.drawable.ic_device_display, isCurrentSession, endSession)
    }
}

fun setPlatformViews(
    icon: ImageView,
    name: TextView,
    @StringRes nameRes: Int,
    iconRes: Int,
    isCurrentSession: Boolean,
    endSession: ImageView,
) {
    icon.setImageResource(iconRes)
    name.setText(nameRes)
    // The current session cannot be ended, so its button is hidden
    endSession.visibility = if (!isCurrentSession) View.VISIBLE else View.GONE
}

/**
 * The leading icon is set first, so it changes even when the item has no leading frame and the
 * tinting below is skipped.
 */
fun CyberixListItem.setLeadingIconState(iconRes: Int, isEnabled: Boolean) {
    AppHelper.setLeadingIconRes(this, iconRes)
    val iconColor = if (isEnabled) R.color.icon_brand else R.color.icon_disabled
    val backgroundColor = if (isEnabled) R.color.bg_accent_brand_secondary else R.color.bg_surface_disabled
    val leading = findViewById<FrameLayout>(R.id.leading) ?: return
    val icon = leading.getChildAt(0)
    // Tint is applied only when the frame's first child is an ImageView.
    if (icon is ImageView) {
        icon.imageTintList = ColorStateList.valueOf(context.getColor(iconColor))
    }
    leading.background = DrawableUtils.getDrawable(R.drawable.bg_leading_icon, context)
    leading.backgroundTintList = null
    leading.backgroundTintList = ColorStateList.valueOf(context.getColor(backgroundColor))
}

fun View.showSuccessSnackbar(@StringRes messageRes: Int) {
        // The snackbar is attached to the window's content view, not to this view, so it shows
        // regardless of where this view sits.
        val container = rootView.findViewById<View>(android.R.id.content)
        val snackbar = messages.SnackbarFactory.make(
            container,
            context.getString(messageRes),
            -1,
            DrawableUtils.getDrawable(R.drawable.ic_symbol_circle_check, context),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            null,
            true,
        )
        snackbar.show()
    }

fun toClientMode(source: ConnectionSource?): ClientMode = when (source) {
    // A missing source maps to ACTIVE instead of a local or cloud mode.
    null -> ClientMode.ACTIVE
    ConnectionSource.LOCAL -> ClientMode.LOCAL
    ConnectionSource.CLOUD -> ClientMode.CLOUD
}

fun logEvent(context: Context, type: String, content: String?) {
    val ftype = type

    Logger3.tree.log("logEvent %s", content)
    val bundle = Bundle()
    // ITEM_NAME carries the simple class name of the context, for example the activity that logs
    // the event, and every event goes out under the same name.
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, context.javaClass.simpleName)
    bundle.putString(ftype, content)
    FirebaseAnalytics.getInstance(context).logEvent("CyberixEvent", bundle)
}

fun logEvent(context: Context, type: String, content: String?, extras: Map<String, String?>) {
    Logger3.tree.log("logEvent %s", content)
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, context.javaClass.simpleName)
    // The extras are added after the type key, so an extra with the same key as type or ITEM_NAME
    // replaces that value.
    bundle.putString(type, content)
    for (key in extras.keys) {
        bundle.putString(key, extras[key])
    }
    FirebaseAnalytics.getInstance(context).logEvent("CyberixEvent", bundle)
}

fun Fragment.toNavGraph(): NavController = SharedHelpers.findNavController(this)

fun createInputConnection(callbacks: View, connection: InputConnection, info: EditorInfo): InputConnection =
    InputConnectionCompat.createWrapper(callbacks, connection, info)

fun createDateFormat(): SimpleDateFormat {
    val dateFormat = "MMM d, yyyy" + " " + "h:mm:ss a"

    // Locale.US keeps the month abbreviation and the AM/PM marker in English whatever the device
    // locale is; each call returns a new instance.
    return SimpleDateFormat(dateFormat, Locale.US)
}

/**
 * Returns null when the drawable resource cannot be loaded.
 */
fun Context.getTintedDrawable(drawableRes: Int, colorRes: Int): Drawable? {
    val icon = ContextCompat.getDrawable(this, drawableRes) ?: return null
    val color = ContextCompat.getColor(this, colorRes)
    // mutate lets the tint stay on this drawable instead of spreading to other drawables loaded
    // from the same resource.
    val wrapped = DrawableCompat.wrap(icon.mutate())
    DrawableCompat.setTint(wrapped, color)
    return wrapped
}

/**
 * Returns the 52 stored fraction bits of the double; for normal values the implicit leading bit
 * 2^52 is added, so 1.0 gives 0x10000000000000.
 */
fun getMantissaBits(d: Double): Long {
    // NaN and infinities fail here, because Math.getExponent reports 1024 for them.
    require(isFiniteExponent(d)) { "not a normal value" }
    val value = java.lang.Double.doubleToRawLongBits(d)
    val mantissa = value and 0xfffffffffffffL
    // Subnormal values have no implicit leading bit
    return if (Math.getExponent(d) == -1023)
        // Zero and subnormals report exponent -1023; shifting left one bit lines their fraction up
        // with the scale that normal values have.
        mantissa shl 1
    else
        mantissa or 0x10000000000000L
}

/**
 * Keeps the lowest four bits, for example 0x3A gives 0xA.
 */
fun lowNibble(value: Int): Int = value and 0xf

/**
 * Only exactly four dot-separated parts are accepted, for example four numbers from 0 to 255; a
 * part of 256, an empty part or a non-numeric part yields null.
 */
fun parseIpv4(ip: String): IntArray? {
    val parts = ip.split('.')
    if (parts.size != 4) {
        return null
    }

    val octets = parts.map { it.toIntOrNull()?.takeIf { v -> v in 0..255 } }
    // The array is returned only when no part failed; otherwise the result is null, never a
    // shorter array.
    return octets.filterNotNull().toIntArray().takeIf { octets.none { it == null } }
}

fun isFiniteExponent(d: Double): Boolean {
    return Math.getExponent(d) <= 1023
}

/**
 * A group without member devices is judged by its own status: a null status gives false, and
 * anything other than ONLINE or INITIALIZING gives true.
 */
fun isGroupOffline(group: Group, devices: List<Device>): Boolean {
    if (group.devices.isEmpty()) {
        val status = group.status ?: return false
        return status != DeviceStatus.ONLINE && status != DeviceStatus.INITIALIZING
    }

    var foundAny = false
    for (groupDevice in group.devices) {
        // Members are matched to cached devices by nodeId; an empty nodeId never matches.
        val device = devices.firstOrNull { cachedDevice ->
            cachedDevice.nodeId.isNotEmpty() && cachedDevice.nodeId == groupDevice.nodeId
        }
        // A cached device's isActive decides; when it is null, or when there is no cached device
        // and no member status, the member is skipped and counts neither way.
        val isOnline = when {
            device != null -> device.isActive() ?: continue
            groupDevice.status != null -> {
                groupDevice.status == DeviceStatus.ONLINE ||
                    groupDevice.status == DeviceStatus.INITIALIZING
            }
            else -> continue
        }

        if (isOnline) {
            return false
        }
        foundAny = true
    }

    // True only when at least one member had a known state and none was online: [OFFLINE, unknown]
    // gives true, [OFFLINE, ONLINE] gives false and all-unknown gives false.
    return foundAny
}

/**
 * Reports only the length, never the content: null gives "<null>", a blank string gives "<empty>"
 * and "abc" gives "<len:3>".
 */
fun describeLength(value: String?): String {
    if (value == null) return "<null>"
    if (value.isBlank()) return "<empty>"
    return "<len:${value.length}>"
}

/**
 * Kind is matched case-insensitively, and the raw value is trimmed and lowercased, so " TRUE "
 * maps to the "on" label; POWER ignores the raw value.
 */
fun getStatusLabelRes(kind: String?, rawValue: String?): Int? = when (kind?.uppercase()) {
    "ON_OFF" -> when (rawValue?.trim()?.lowercase()) {
        "true" -> R.string.its_on_string
        "false" -> R.string.its_off_string
        else -> null
    }

    "POWER" -> R.string.script_group_power
    else -> null
}

fun postToView(view: View, text: String, block: () -> Unit) {
    // The block is posted to the root view's queue, so it runs on the UI thread on a later loop
    // pass and not inside the current call.
    view.rootView.post(ResponseHandler(view, text, block, 14))
}

/**
 * Clears the layout-stable, hide-navigation and fullscreen flags when [isLight] is true, sets them otherwise.
 */
fun setSystemUiFlags(window: Window, isLight: Boolean) {
    // Other visibility bits are kept, because the mask is applied to the current value.
    window.decorView.systemUiVisibility = if (isLight) {
        window.decorView.systemUiVisibility and 0x700.inv()
    } else {
        window.decorView.systemUiVisibility or 0x700
    }
}

/**
 * Each of these wrappers stores the message under its own fixed type key within the shared
 * analytics event.
 */
fun logHubError(context: Context, errorMessage: String?) {
    logEvent(context, "HubErrorEvent", errorMessage)
}

fun logSl10Error(context: Context, errorMessage: String?) {
    logEvent(context, "Sl10ErrorEvent", errorMessage)
}

fun logWifiError(context: Context, errorMessage: String?) {
    logEvent(context, "WifiErrorEvent", errorMessage)
}

fun logZwayError(context: Context, errorMessage: String?) {
    logEvent(context, "ZwayErrorEvent", errorMessage)
}

/**
 * The synchronization makes concurrent first calls create the preferences only once;
 * device-protected storage can be read before the user unlocks the device, and mode 0 is private.
 */
@Synchronized
fun getDevicePreferences(context: Context): SharedPreferences {
    if (devicePreferences == null) {
        devicePreferences = context.createDeviceProtectedStorageContext().getSharedPreferences("aegis", 0)
    }
    return devicePreferences!!
}

/**
 * Drops the query and the fragment, so "path?a=1#top" becomes "path"; null gives "<no-url>" and a
 * blank string gives "<empty>".
 */
fun sanitizeUrl(url: String?): String {
    if (url == null) return "<no-url>"
    if (url.isBlank()) return "<empty>"
    return url.substringBefore('?').substringBefore('#')
}

fun getAppVersion(packageName: String): String? {
    // Without an application context, and after any failure below, the result is an empty string;
    // null comes back only when the package has no version name.
    val appContext: Context = ApplicationSmartHome.instance

    return try {
        appContext.getPackageManager().getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        AppHelper.logError("f", "getVersion NameNotFoundException : ${e.message}")
        ""
    } catch (e: Exception) {
        AppHelper.logError("f", "getVersion: ${e.message}")
        ""
    } catch (throwable: Throwable) {
        AppHelper.logError("f", "throwable")
        ""
    }
}

/**
 * Shows at most the first six characters plus the full length: "abcdefgh" gives "abcdef...(8)" and
 * "abc" gives "<short:3>".
 */
fun describeTruncated(value: String?): String {
    if (value == null) return "<null>"
    if (value.isBlank()) return "<empty>"
    if (value.length <= 6) return "<short:${value.length}>"

    return value.take(6) + "...(" + value.length + ")"
}

/**
 * Filtering happens only on the initial pass with a non-empty list, and it keeps the cameras in
 * the first room's house; with no rooms the result is empty, and otherwise the list is returned
 * unchanged.
 */
fun filterByRoom(list: List<CameraSummary>, rooms: List<CameraRoom>, isInit: Boolean): List<CameraSummary> {
    if (isInit && list.isNotEmpty()) {
        val houseId = rooms.firstOrNull()?.houseId ?: return emptyList()
        return list.filter { it.houseId == houseId }
    }
    return list
}
