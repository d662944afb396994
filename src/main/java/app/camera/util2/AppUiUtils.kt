/*
 * Collects standalone helpers and extension functions used across the app's screens. They bind
 * market banners into a layout, read script-item targets from argument bundles, and map API
 * entities such as badges, cameras and devices into UI models or activity launches. Other helpers
 * tint text-field end icons, report analytics events with a demo-account prefix, and pick a push
 * provider. Each function is self-contained. Those that read or write the same bundle key, cached
 * map or intent extras must agree on those keys.
 */
@file:JvmName("AppUiUtils")

package app.camera.util2

import app.home2.HomeViewModel
import actions.ClickDispatcher
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.text.PrecomputedText
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.dispatch6.InitialBannerFragment
import bundles.AppUtils
import app.camera.model.CameraAvailability
import app.camera.model.CameraSummary
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import app.device.CameraRegistry as DeviceResource
import io.appmetrica.analytics.AppMetrica
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.function.Consumer
import stories.MarketBanner
import stories.Story
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemTarget
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemTarget.Type
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.tariff.Badge
import org.cyberix.android.iotapi.entity.tariff.Banner
import push.commands.PushAvailability
import push.commands.PushProvider
import app.resource.Resource
import app.resource.ResourceStatus
import stories.MarketItemView
import app.camera2.TariffBadgeStyle

/**
 * Clears the container first so repeated binds never stack duplicate items. On success the view is
 * shown only if at least one banner was added. On any other status the container stays empty and
 * the view is hidden only when isEmpty holds, so a loading state keeps its current visibility.
 */
fun Resource<*>.bindMarketItems(view: View, context: Context, clickListener: Consumer<in MarketBanner>) {
    val layout = view.findViewById<LinearLayout>(R.id.market_container)
    layout.removeAllViews()

    val stories = data
    if (status == ResourceStatus.SUCCESS && stories != null) {
        var hasVisiblePeriod = false

        // The data is cast unchecked to a list of stories, and every banner in every group of
        // every story becomes one clickable item.
        for (story in stories as List<Story>) {
            for (group in story.pages) {
                for (banner in group.banners) {
                    val itemView = MarketItemView(context, banner)
                    itemView.setOnClickListener(ClickDispatcher(clickListener, 27, banner))
                    layout.addView(itemView)
                    hasVisiblePeriod = true
                }
            }
        }

        view.visibility = if (hasVisiblePeriod) View.VISIBLE else View.GONE
        return
    }

    if (isEmpty) view.visibility = View.GONE
}

fun TextView.setFirstBaselineHeight(height: Int) {
    setFirstBaselineToTopHeight(height)
}

/**
 * Inside the body the member setMarginEnd wins over this extension in Kotlin resolution, so the
 * call reaches the platform method rather than recursing.
 */
fun ViewGroup.MarginLayoutParams.setMarginEnd(marginEnd: Int) {
    setMarginEnd(marginEnd)
}

/**
 * Throws when the bundle or its target is missing, when the target is not an action, or when the
 * index is -1; for example, an ACTION target with index 3 returns 3.
 */
fun Bundle?.getActionPosition(): Int {
    val target = getScriptItemTarget() ?: throw IllegalStateException("ScriptItemTarget is missing")
    val position = if (target.type == Type.ACTION) {
        target.index
    } else {
        throw IllegalStateException("ScriptItemTarget is not ACTION")
    }
    if (position == -1) {
        throw IllegalStateException("Action position is missing")
    }
    return position
}

/**
 * Unlike getActionPosition, an ACTION target with index -1 is returned as -1 rather than rejected.
 */
fun Bundle?.getActionPositionOrNull(): Int? {
    val target = getScriptItemTarget() ?: return null
    return if (target.type == Type.ACTION) {
        target.index
    } else {
        null
    }
}

/**
 * Throws for a missing target, a non-CONDITION type, or a CONDITION target whose position is null.
 */
fun Bundle?.getConditionPosition(): ConditionPosition {
    val target = getScriptItemTarget() ?: throw IllegalStateException("ScriptItemTarget is missing")
    return if (target.type == Type.CONDITION) {
        target.target
            ?: throw IllegalStateException("ConditionPosition is missing")
    } else {
        throw IllegalStateException("ScriptItemTarget is not CONDITION")
    }
}

fun Bundle?.getConditionPositionOrNull(): ConditionPosition? {
    val target = getScriptItemTarget() ?: return null
    return if (target.type == Type.CONDITION) {
        target.target
    } else {
        null
    }
}

fun getDemoPrefix(): String {
    // Demo and endless-demo roles yield the "demo_" prefix; every other role yields no prefix, so
    // analytics names stay unprefixed.
    val role = HomeViewModel.getInstance().userInfo.role
    return if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) {
        "demo_"
    } else {
        ""
    }
}

/**
 * The long-click listener is not attached here; it only decides focusability and
 * long-clickability. The button is focusable when it has a click listener or a long-click
 * listener, and pressable only with a click listener. Accessibility importance is set to yes (1)
 * when focusable and to no (2) otherwise.
 */
fun CheckableImageButton.updateClickableState(listener: View.OnLongClickListener?) {
    val hasClickListeners = hasOnClickListeners()
    val isFocusableInTouchMode = hasClickListeners || listener != null
    setFocusable(isFocusableInTouchMode)
    setClickable(hasClickListeners)
    setPressable(hasClickListeners)
    setLongClickable(listener != null)
    setImportantForAccessibility(if (isFocusableInTouchMode) 1 else 2)
}

/** Navigator names already read from their @Navigator.Name annotation, by navigator class. */
private val navigatorNames = java.util.concurrent.ConcurrentHashMap<Class<*>, String>()

fun getNavigatorName(clazz: Class<*>): String {
    val names = navigatorNames
    // A non-null entry stored under the class is returned at once, skipping the annotation lookup.
    val cached = names[clazz] as String?
    if (cached != null) {
        return cached
    }

    // A missing annotation or an empty name both throw; a resolved name is stored under the class
    // for later calls.
    val resolved = clazz.getAnnotation(Navigator.Name::class.java)?.value
        ?.takeIf { it.isNotEmpty() }
        ?: throw IllegalArgumentException(
            "No @Navigator.Name annotation found for ${clazz.simpleName}"
        )

    names[clazz] = resolved
    return resolved
}

/**
 * Lowercasing lets "1920X1080" and "1920x1080" both give 1920. A string with no x is parsed whole,
 * and toInt throws NumberFormatException when the leading part is not an integer.
 */
fun parseLeadingInt(value: String): Int {
    val normalized = value.lowercase()
    return normalized.split("x")[0].toInt()
}

/**
 * Codes 4, 7 and any other unlisted value fall through to CENTER.
 */
fun scaleTypeOf(scaleType: Int): ImageView.ScaleType {
    return when (scaleType) {
        0 -> ImageView.ScaleType.FIT_XY
        1 -> ImageView.ScaleType.FIT_START
        2 -> ImageView.ScaleType.FIT_CENTER
        3 -> ImageView.ScaleType.FIT_END
        5 -> ImageView.ScaleType.CENTER_CROP
        6 -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.CENTER
    }
}

fun findHouseById(houseId: String?, houses: List<HouseInfo>): HouseInfo? {
    // A null or empty id returns null without scanning the list.
    if (houseId.isNullOrEmpty()) {
        return null
    }

    // Prefer the cloud id; fall back to the local id only when it matches exactly one house.
    return houses.find { it.houseIdCloud == houseId }
        ?: houses.filter { it.houseId == houseId }.singleOrNull()
}

fun RecyclerView.disableItemAnimatorChanges() {
    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
}

/**
 * Returns true only when the default display reports HDR and lists Dolby Vision among its HDR
 * types. A missing display service, display or capabilities object gives false.
 */
fun Context.supportsHdr(): Boolean {
    return (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?)
        ?.getDisplay(Display.DEFAULT_DISPLAY)
        ?.let { display ->
            display.isHdr && display.hdrCapabilities?.supportedHdrTypes?.any {
                it == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION
            } == true
        } ?: false
}

fun Long.formatDateTime(): Pair<String, String> {
    // The "&" marker splits the formatted text into a date part and a time part. The date part
    // keeps the trailing space before the marker. Formatting uses the default locale and time
    // zone.
    val formatted = SimpleDateFormat("dd.MM.yyyy &HH:mm:ss").format(this)
    val parts = formatted.split("&")
    return Pair(parts[0], parts[1])
}

fun startDeviceDetailsActivity(
    id: String?,
    nodeId: String?,
    controllerId: String?,
    context: Context,
    showActivityOnTop: Boolean,
    showDeviceAddedSnackbar: Boolean
) {
    val intent = Intent(context, DeviceDetailsActivity2::class.java)
    // FLAG_ACTIVITY_CLEAR_TOP brings an existing details activity to the front and finishes the
    // activities above it instead of stacking a new copy.
    if (showActivityOnTop) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
    // The receiving activity reads these four extra keys, so their names must match on both sides.
    intent.putExtra("deviceId", id)
    intent.putExtra("nodeId", nodeId)
    intent.putExtra("controllerId", controllerId)
    intent.putExtra("showDeviceAddedSnackbar", showDeviceAddedSnackbar)
    context.startActivity(intent)
}

fun Context.openDeviceDetails(device: Device) {
    // Opens the details screen on top of the stack and without the device-added snackbar.
    device.showDeviceDetails(this, true, false)
}

fun Device.showDeviceDetails(context: Context, showActivityOnTop: Boolean, showDeviceAddedSnackbar: Boolean) {
    startDeviceDetailsActivity(id2, nodeId, controllerId, context, showActivityOnTop, showDeviceAddedSnackbar)
}

fun CameraCommon.toCameraModel(): CameraSummary {
    // Online takes precedence, so a camera flagged both online and initializing is reported as
    // ONLINE.
    val status = when {
        isOnline -> CameraAvailability.ONLINE
        isInitializing -> CameraAvailability.INITIALIZING
        else -> CameraAvailability.OFFLINE
    }

    return CameraSummary(
        id = id,
        houseId = houseId,
        title = title,
        nodeId = nodeId,
        availability = status,
        enabled = isCameraOn,
        recording = hasEventRecording(),
        patrolOn = isPatrolOn,
        roomId = deviceLocation,
        previewUrl = imageUrlString,
        favorite = isFavorite
    )
}

/**
 * Wraps the receiver in double quotes and appends it to the builder. Line feeds, carriage returns
 * and quotes are percent-encoded so the value cannot end the quoted string or span lines. For
 * example, a"b becomes "a%22b".
 */
fun String.appendQuotedHeaderValue(value: StringBuilder) {
    value.append('"')

    for (char in this) {
        when (char) {
            '\n' -> value.append("%0A")
            '\r' -> value.append("%0D")
            '"' -> value.append("%22")
            else -> value.append(char)
        }
    }

    value.append('"')
}

fun reportEvent(eventType: String) {
    // Matching ignores case, so "PERSON_EVENT" from a demo user reports demo_an_human_alarm.
    // Unlisted event types report nothing.
    when (eventType.lowercase()) {
        "person_event" -> AppMetrica.reportEvent("${getDemoPrefix()}an_human_alarm")
        "camera_sound_high_detected", "sound_high" -> AppMetrica.reportEvent("${getDemoPrefix()}an_sound_alarm")
        "sabotage", "camera_sabotage_detected" -> AppMetrica.reportEvent("${getDemoPrefix()}an_sabotage_alarm")
    }
}

fun Bundle?.getScriptItemTarget(): ScriptItemTarget? {
    // All four position readers rely on this: a null bundle, an absent key or a value of another
    // type gives null.
    return this?.getSerializable("script_item_target") as? ScriptItemTarget
}

fun ViewGroup.MarginLayoutParams.getMarginEnd(): Int {
    return marginEnd
}

fun TextInputLayout.tintEndIcon(button: CheckableImageButton, tintList: ColorStateList?, mode: PorterDuff.Mode?) {
    var drawable = button.drawable
    if (drawable != null) {
        // mutate gives the drawable its own state, so tinting it does not change other drawables
        // that share the same resource.
        drawable = drawable.mutate()
        if (tintList != null && tintList.isStateful) {
            // Resolve the tint against the combined states of the layout and the button.
            val layoutState = drawableState
            val buttonState = button.drawableState
            // Layout states come first and the button's states are appended after them. For
            // example, 2 layout states and 1 button state give a 3-entry array.
            val mergedState = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
            System.arraycopy(buttonState, 0, mergedState, layoutState.size, buttonState.size)
            // A stateful list is reduced to one fixed color for the current states, so it must be
            // resolved again when states change, which applyTintIfStateful does.
            drawable.setTintList(ColorStateList.valueOf(tintList.getColorForState(mergedState, tintList.defaultColor)))
        } else {
            drawable.setTintList(tintList)
        }

        if (mode != null) {
            drawable.setTintMode(mode)
        }
    }

    // The drawable is reassigned only when mutate returned a new instance. With a null drawable
    // both sides are null and nothing is set.
    if (button.drawable !== drawable) {
        button.setImageDrawable(drawable)
    }
}

/**
 * Does nothing when the button has no drawable or the tint is not stateful. Otherwise it always
 * sets the retinted, mutated drawable back on the button.
 */
fun TextInputLayout.applyTintIfStateful(button: CheckableImageButton, tintList: ColorStateList?) {
    val currentDrawable = button.drawable ?: return
    if (tintList == null || !tintList.isStateful) {
        return
    }

    // Resolve the tint against the combined states of the layout and the button.
    val layoutState = drawableState
    val buttonState = button.drawableState
    val mergedState = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
    System.arraycopy(buttonState, 0, mergedState, layoutState.size, buttonState.size)
    val tintedColor = tintList.getColorForState(mergedState, tintList.defaultColor)
    val mutableDrawable = currentDrawable.mutate()
    mutableDrawable.setTintList(ColorStateList.valueOf(tintedColor))
    button.setImageDrawable(mutableDrawable)
}

fun String?.cancellationWithCause(cause: Throwable?): CancellationException {
    // The receiver becomes the message and may be null. The given cause, possibly null, is
    // attached through initCause.
    return CancellationException(this).apply {
        initCause(cause)
    }
}

fun groupPropertiesByKind(device: Device): DeviceResource {
    val groupedProperties = HashMap<String, MutableList<DeviceProperty>>()

    for (property in device.properties) {
        // Properties keep their original order within each kind, but the iteration order of kinds
        // follows HashMap and is not defined.
        groupedProperties.getOrPut(property.kind) { ArrayList(2) }.add(property)
    }

    @Suppress("UNCHECKED_CAST")
    return DeviceResource(groupedProperties as HashMap<String, Any>)
}

fun newBannerFragment(banner: Banner): InitialBannerFragment {
    // The fragment finds its banner under the "key_banner" argument.
    val bundle = AppUtils.toBundle("key_banner" to banner)
    return InitialBannerFragment().also {
        it.arguments = bundle
    }
}

fun PushAvailability.getPushProvider(): PushProvider? {
    // Huawei push is chosen only when the device is Huawei-branded and has Huawei services. A
    // Huawei device with only Google services gets FIREBASE, and a device with neither gets null.
    return if (huaweiBrand && huaweiServices) {
        PushProvider.HUAWEI
    } else if (googleServices) {
        PushProvider.FIREBASE
    } else {
        null
    }
}

fun logInfo(message: String) {
    // Android's default loggable level for a tag is INFO, so these verbose messages appear only
    // after the tag's level is lowered. Warnings in logWarning pass the default check.
    if (Log.isLoggable("InstallReferrerClient", Log.VERBOSE)) {
        Log.v("InstallReferrerClient", message)
    }
}

fun logWarning(message: String) {
    if (Log.isLoggable("InstallReferrerClient", Log.WARN)) {
        Log.w("InstallReferrerClient", message)
    }
}
