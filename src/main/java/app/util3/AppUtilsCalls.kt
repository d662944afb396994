/*
 * The helpers of this package under the AppUtils name that screens call them by (AppUtils.x from
 * Kotlin and Java; the package file's own JVM class is AppUtilsKt); each forwards to the package
 * function that does the work.
 */
package app.util3

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import app.camera2.TariffBadgeStyle
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.designapi.CyberixListItem

object AppUtils {
    /** The navigation controller of the fragment's nav host. */
    @JvmStatic
    fun toGlideFragment(fragment: Fragment): NavController = fragment.toNavGraph()

    /**
     * Arguments go to bindPlatform in the same order, so the views must be passed in that order.
     */
    @JvmStatic
    fun setPlatformIcon(
        platform: String?,
        iconPlatform: ImageView,
        platformName: TextView,
        endSession: ImageView,
        isCurrentSession: Boolean,
    ) = bindPlatform(platform, iconPlatform, platformName, endSession, isCurrentSession)

    @JvmStatic
    @JvmOverloads
    fun logEvent(context: Context, type: String, content: String? = null) = app.util3.logEvent(context, type, content)

    /**
     * Makes the same call as the three-argument logEvent under a second name. The content argument
     * has no default here, so Java callers must always pass it.
     */
    @JvmStatic
    fun trackEvent(context: Context, type: String, content: String?) = app.util3.logEvent(context, type, content)

    @JvmStatic
    fun logEvent(context: Context, type: String, content: String?, params: Map<String, String?>) =
        app.util3.logEvent(context, type, content, params)

    /**
     * Makes the same call as the four-argument logEvent, and params is passed on unchanged.
     */
    @JvmStatic
    fun logEventWithParams(context: Context, type: String, content: String?, params: Map<String, String?>) =
        app.util3.logEvent(context, type, content, params)

    @JvmStatic
    fun sanitizeUrl(url: String?): String = app.util3.sanitizeUrl(url)

    /**
     * Calls the item's setLeadingIconState extension rather than a package function, passing the
     * icon resource and the enabled flag in order.
     */
    @JvmStatic
    fun tintLeadingIcon(item: CyberixListItem, iconRes: Int, isEnabled: Boolean) = item.setLeadingIconState(iconRes, isEnabled)

    /**
     * Also an extension call, this time on the button; style and backgroundAlpha are passed on
     * unchanged.
     */
    @JvmStatic
    fun applyTariffStyle(button: CyberixTariffButton, style: TariffBadgeStyle, backgroundAlpha: Int) =
        button.applyTariffStyle(style, backgroundAlpha)

    /**
     * The nullable IntArray comes straight from the package parseIpv4, so callers must handle
     * null.
     */
    @JvmStatic
    fun parseIpv4(ip: String): IntArray? = app.util3.parseIpv4(ip)

    @JvmStatic
    fun isGroupOffline(group: Group, devices: List<Device>): Boolean = app.util3.isGroupOffline(group, devices)

    @JvmStatic
    fun describeLength(value: String?): String = app.util3.describeLength(value)

    @JvmStatic
    fun describeTruncated(value: String?): String = app.util3.describeTruncated(value)

    @JvmStatic
    fun getStatusLabelRes(kind: String?, rawValue: String?): Int? = app.util3.getStatusLabelRes(kind, rawValue)

    /**
     * The four log...Error helpers differ only in which package function they call. errorMessage
     * may be null in each of them.
     */
    @JvmStatic
    fun logHubError(context: Context, errorMessage: String?) = app.util3.logHubError(context, errorMessage)

    @JvmStatic
    fun logSl10Error(context: Context, errorMessage: String?) = app.util3.logSl10Error(context, errorMessage)

    @JvmStatic
    fun logWifiError(context: Context, errorMessage: String?) = app.util3.logWifiError(context, errorMessage)

    @JvmStatic
    fun logZwayError(context: Context, errorMessage: String?) = app.util3.logZwayError(context, errorMessage)
}
