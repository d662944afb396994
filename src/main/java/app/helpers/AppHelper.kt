/*
 * Static helpers, exposed to Java through @JvmStatic, that screens call directly. They configure
 * the leading and trailing views of list items, build labels for device states in scripts, and map
 * API entities to UI models and back. They also pick app-store intents, measure focus geometry
 * between rectangles, and handle streams, files, time values and input-method surrounding text.
 * Each helper stands alone; the only shared state is the instant-app cache, whose two companion
 * fields change together under the companion lock. Most list-item setters first switch the item to
 * a ControlType or ContentType and then cast the view that results, so a helper that skips that
 * switch only works after one that makes it, and a failed cast turns a call into a silent no-op.
 */
package app.helpers

import app.ui.ext.setFooterPadding
import android.animation.ObjectAnimator
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.net.toUri
import androidx.core.os.LocaleListCompat
import androidx.core.widget.NestedScrollView
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.audio.CameraBaseFragment
import app.camera.model.ArchiveOpenMode
import app.camera.model.CameraDetails
import app.camera.model.CameraOpenMode
import app.camera.model.LiveOpenMode
import app.camera.model.SettingsOpenMode
import app.camera.settings.CameraSettingsPage
import app.camera.util.AppUtils
import org.cyberix.android.app.smart_home.utils.ControllerStatus.Statuses as ConnectionState
import app.devicegroup2.GroupDeviceMappers
import app.devices.ui.ForcedUpdateAction
import app.ui.widgets.ClipOutlineProvider
import app.dispatch2.AnimatorEndListener
import app.eventutil.DeviceEventHelper
import app.form.state.AppStoreInfo
import app.form.state.InstallerStores
import app.gateway.ClickActionListener
import app.hub.models.GroupSettingsData
import app.hub.models.GroupVoice
import app.hub.models.HouseData
import app.logging.Logger3
import app.model.ActionType2
import app.model.ConditionType
import app.house2.TimezonePickerFragment
import theme.IconColorRole
import app.ui.sheets.sheetFragment
import app.ui.widgets.IconButtonStyle
import app.ui.widgets.CheckedChangeListener
import app.ui.widgets.ContentType
import app.ui.widgets.ControlType
import app.ui.widgets.HintTone
import app.ui.widgets.LeadingIconStyle
import app.ui.widgets.TwoButtonDialog
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.scripts.LightColorKind
import org.cyberix.android.app.smart_home.ui.activity.update.ForcedUpdateActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixCheckbox
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixRadioButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixSwitchMaterial
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.device.VoiceSettings
import org.cyberix.android.iotapi.entity.device.VoiceSoundFeedback
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.Script
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Objects
import java.util.TreeMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * All behaviour lives in the companion object, so callers never need an instance.
 */
@Suppress("UNUSED" , "TooManyFunctions" , "EmptyFunctionBlock")
abstract class AppHelper {

    companion object {

        /** A row that opens a picker: a chevron at its end. */
        @JvmStatic
        fun setupListItem(item: CyberixListItem) {
            setTrailingIconRes(item, R.drawable.ic_arrow_chevron_chevron_right)
        }

        /**
         * Application context for which instantAppCache was computed. isInstantApp2 reuses the
         * cache only while this exact instance is passed in again.
         */
        @JvmField
        var appContext: Context? = null

        /**
         * Cached instant-app answer, where null means not computed yet. It is only written
         * together with appContext inside the synchronized isInstantApp2.
         */
        @JvmField
        var instantAppCache: Boolean? = null

        /**
         * Returns null unless the state is a multi-level switch value on a dimmable light.
         * Otherwise the raw state string goes to DeviceEventHelper.nearestStep together with the
         * first and second bounds of the device's own SWITCH_MULTI_LEVEL range, so each device is
         * measured against its own limits.
         */
        @JvmStatic
        fun getBrightnessPercent(stateKind: String?, state: String?, device: Device): Int? {
            if (stateKind != "SWITCH_MULTI_LEVEL" || !isDimmableLight(device)) {
                return null
            }
            val range = AppUtils.getPropertyRange(device, "SWITCH_MULTI_LEVEL")

            return DeviceEventHelper.nearestStep(
                state,
                range.first.toFloat(),
                range.second.toFloat(),
            )
        }

        /**
         * Yields ANIMATION_MODE only for dimmable lights, and only when the property lists
         * compound values. getAnimationModeValueLabel looks names up in that list, so a property
         * with a null or empty list counts as absent.
         */
        @JvmStatic
        fun getAnimationModeProperty(device: Device): DeviceProperty? {
            val prop = device.findPropertyByKind("ANIMATION_MODE")

            if (prop == null || !isDimmableLight(device)) return null
            return prop.takeIf { !it.availableValues.isNullOrEmpty() }
        }

        /**
         * Rewrites the image file in place so its pixels are upright according to the EXIF
         * orientation tag. Only the three pure rotations are handled. Any other tag value,
         * including undefined, returns from the whole function through the when inside apply, and
         * an undecodable file is skipped too; both leave the file untouched. Read and write
         * failures are logged, not thrown, so callers get no signal that the file stayed as it
         * was.
         */
        @JvmStatic
        fun rotateImageFile(file: File) {
            val options = BitmapFactory.Options().apply {
                // A full decode is needed because the pixels are redrawn; with inJustDecodeBounds
                // set, decodeFile would return null and the function would exit early.
                inJustDecodeBounds = false
            }

            val original = BitmapFactory.decodeFile(file.absolutePath, options) ?: return

            try {
                val exif = ExifInterface(file.absolutePath)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

                val matrix = Matrix().apply {
                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> postRotate(90f)
                        ExifInterface.ORIENTATION_ROTATE_180 -> postRotate(180f)
                        ExifInterface.ORIENTATION_ROTATE_270 -> postRotate(270f)

                        else -> return
                    }
                }

                // Filtering smooths the resampling. A 90 or 270 degree turn swaps the dimensions,
                // e.g. a 4000x3000 bitmap becomes 3000x4000.
                val rotatedBitmap = Bitmap.createBitmap(
                    original, 0, 0,
                    original.width, original.height,
                    matrix, true
                )

                // The source is recycled as soon as the rotated copy exists, before writing, and
                // must not be touched after this point.
                original.recycle()

                // Opening the stream truncates the original file, which is then replaced by a
                // quality-90 JPEG of the rotated bitmap. use closes the stream even if compress
                // throws.
                FileOutputStream(file).use { out ->
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    rotatedBitmap.recycle()
                }
            } catch (e: Exception) {
                Logger3.e(e, "Error rotating image")
            }
        }

        /**
         * Returns false both when the switch is off and when the trailing view is not a switch,
         * for example before setTrailingSwitchChangeListener has set the SWITCH type.
         */
        @JvmStatic
        fun isTrailingSwitchChecked(item: CyberixListItem): Boolean {
            val switch = item.trailingView as? CyberixSwitchMaterial
            return switch?.isChecked ?: false
        }

        /**
         * Switches the trailing control to a spinner, then tints its indicator. Each role maps to
         * one colour resource, and the when is exhaustive, so a new IconColorRole fails to compile
         * until it is mapped here.
         */
        @JvmStatic
        fun setTrailingSpinnerColor(item: CyberixListItem, iconColorRole: IconColorRole) {
            val colorRes = when (iconColorRole) {
                IconColorRole.DEFAULT -> R.color.icon
                IconColorRole.BRAND -> R.color.icon_brand
                IconColorRole.ACCENT -> R.color.icon_brand_on_bg_accent
            }
            item.setTrailingItem(ControlType.SPINNER)
            (item.trailingView as? CyberixSpinner)?.apply {
                setIndicatorColor(item.context.getColor(colorRes))
            }
        }

        /**
         * Does not change the control type. It only affects an item whose trailing view is already
         * a switch and does nothing otherwise.
         */
        @JvmStatic
        fun setTrailingSwitchEnabled(item: CyberixListItem, state: Boolean) {
            val switch = item.trailingView as? CyberixSwitchMaterial
            switch?.let {
                it.isEnabled = state
            }
        }

        /**
         * Only the radio stops reacting to taps; the item's own click handling is untouched. It is
         * a no-op when the leading view is not a radio.
         */
        @JvmStatic
        fun setLeadingRadioNotClickable(item: CyberixListItem) {
            val radio = item.leadingView as? CyberixRadioButton
            radio?.isClickable = false
        }

        /**
         * Writes into the first child of the trailing LinearLayout, such as the one the TEXT_ICON
         * type sets up. It returns silently when the trailing view is not a LinearLayout or that
         * child is not a TextView.
         */
        @JvmStatic
        fun setLeadingText(text: String?, item: CyberixListItem) {
            val container = item.trailingView as? LinearLayout ?: return
            val leadingText = container.getChildAt(0) as? TextView ?: return
            leadingText.text = text
        }

        /** Footer row padding: see app.ui.ext.setFooterPadding. */
        @JvmStatic
        fun setFooterPadding(view: View, isFirst: Boolean) {
            view.setFooterPadding(isFirst)
        }

        /**
         * A caption under a script row: the error colour for a problem, the tertiary text colour
         * otherwise.
         */
        @JvmStatic
        fun setCaptionColor(view: TextView, isError: Boolean) {
            view.setTextColor(view.context.getColor(if (isError) R.color.color_red else R.color.text_tertiary))
        }

        /**
         * Picks the wording from the comparison kind: GE and GT share the "more" string, LE and LT
         * the "less" string, and anything else gets the exact-value form. The percent comes from
         * getBrightnessPercent, so every case that method rejects gives null here as well.
         */
        @JvmStatic
        fun getBrightnessLabel(device: Device, stateKind: String, state: String, comparisonKind: String, resources: Resources): String? {
            val percent = getBrightnessPercent(stateKind, state, device) ?: return null
            val resId = when {
                comparisonKind.contains("GE", false) || comparisonKind.contains("GT", false) -> R.string.script_light_brightness_more
                comparisonKind.contains("LE", false) || comparisonKind.contains("LT", false) -> R.string.script_light_brightness_less
                else -> R.string.script_light_brightness_value
            }
            return resources.getString(resId, percent)
        }

        /**
         * Only labels ANIMATION_MODE states on dimmable lights. The state is an option id shown by
         * the name of the matching compound value. When the property or a matching id is missing,
         * the raw id itself is put in the string; for example, state "3" with no match shows "3".
         */
        @JvmStatic
        fun getAnimationModeValueLabel(
            device: Device,
            stateKind: String,
            state: String,
            resources: Resources,
        ): String? {
            if (stateKind != "ANIMATION_MODE" || !isDimmableLight(device)) return null

            val id = getAnimationModeProperty(device)
            val name = id?.availableValues?.find { it.valueId == state }?.valueName ?: state

            return resources.getString(R.string.script_led_animation_value, name)
        }

        /**
         * Sets TEXT_ICON, then puts the text into child 0 and the drawable into child 1. Each step
         * is skipped silently when that child has another type.
         */
        @JvmStatic
        fun getTrailingTextWithIcon(item: CyberixListItem, drawable: Drawable, text: String) {
            item.setTrailingItem(ControlType.TEXT_ICON)
            (item.trailingView as? LinearLayout)?.getChildAt(0)?.let { trailingTextView ->
                (trailingTextView as? TextView)?.run { this.text = text }
            }
            (item.trailingView as? LinearLayout)?.getChildAt(1)?.let { trailingTextView ->
                (trailingTextView as? ImageView)?.run { this.setImageDrawable(drawable) }
            }
        }

        /**
         * Labels only the literal strings "true" and "false", and only for power plugs and
         * dimmable lights, each of which has its own pair of strings; everything else gives null.
         * The duration suffix is added only for "false". It goes through minutesSuffix, which
         * divides by 60, so 300 adds a five-minute plural and anything under 60 adds nothing.
         */
        @JvmStatic
        fun getOnOffLabel(res: Resources, device: Device, state: String, minutes: Int): String? {
            if (state != "true" && state != "false") {
                return null
            }

            val stringResource = when {
                isPowerPlug(device) -> {
                    if (state == "true") R.string.its_on_string
                    else R.string.its_off_string
                }
                isDimmableLight(device) -> {
                    if (state == "true") R.string.card_device_on
                    else R.string.card_device_off
                }
                else -> return null
            }
            val duration = if (state == "false") minutesSuffix(minutes, res) else ""

            return res.getString(stringResource) + duration
        }

        /**
         * Switches to the ICON type before setting the image, so it works on an item in any prior
         * state.
         */
        @JvmStatic
        fun setTrailingIconRes(item: CyberixListItem, iconRes: Int) {
            item.setTrailingItem(ControlType.ICON)
            val icon = item.trailingView as? ImageView
            icon?.setImageResource(iconRes)
        }

        /**
         * Sets RADIO_BUTTON first, so this is the call that turns the trailing control into a
         * radio.
         */
        @JvmStatic
        fun setTrailingRadioChecked(item: CyberixListItem, isChecked: Boolean) {
            item.setTrailingItem(ControlType.RADIO_BUTTON)
            val radio = item.trailingView as? CyberixRadioButton
            radio?.isChecked = isChecked
        }

        /**
         * A known class type other than PLUG is never treated as a plug, even if isPlug would
         * return true.
         */
        @JvmStatic
        fun isPowerPlug(d: Device): Boolean {
            val type = d.deviceClassType
            // Devices of unknown class decide by their own properties
            if (type == EDeviceClassType.UNKNOWN) {
                return d.isPlug()
            }
            return type == EDeviceClassType.PLUG
        }

        // Takes seconds, renders whole minutes
        @JvmStatic
        fun minutesSuffix(minutes: Int, resources: Resources): String {
            // Integer division floors the value: 119 gives 1 and 59 gives 0. Zero returns an empty
            // string, and non-empty results start with a space, so callers can append the result
            // without checks.
            val nearestHour = minutes / 60
            if (nearestHour == 0) {
                return ""
            }
            // The same count picks the plural form and fills the format argument.
            val displayLater = resources.getQuantityString(R.plurals.minutes, nearestHour, nearestHour)

            return " $displayLater"
        }

        /**
         * Returns a string resource id, not text. The when is exhaustive over ConnectionState, so
         * a new state fails to compile until it gets a label here.
         */
        @JvmStatic
        fun getStatusString(status: ConnectionState): Int {
            return when (status) {
                ConnectionState.CONNECTED -> R.string.controller_active
                ConnectionState.DISCONNECTED -> R.string.unavailable
                ConnectionState.SYNC_IN_PROGRESS -> R.string.synchronization
                ConnectionState.REMOVING -> R.string.status_removing
                ConnectionState.FAILED -> R.string.status_not_working
                ConnectionState.NEW -> R.string.new_string
                ConnectionState.VIRTUAL -> R.string.virtual_string
                ConnectionState.BACKUP_IN_PROGRESS -> R.string.backup_string
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the spinner's layout space while it is hidden. This is
         * a no-op unless the trailing view is already a spinner.
         */
        @JvmStatic
        fun setTrailingSpinnerVisible(item: CyberixListItem, visible: Boolean) {
            (item.trailingView as? CyberixSpinner ?: return).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Does not set the control type, so attach it after setTrailingRadioChecked has made the
         * trailing view a radio; otherwise nothing is attached.
         */
        @JvmStatic
        fun setTrailingRadioChangeListener(item: CyberixListItem, listener: ((Boolean) -> Unit)?) {
            (item.trailingView as? CyberixRadioButton)?.setOnCheckedChangeListener(
                CheckedChangeListener(listener, 3)
            )
        }

        /**
         * Returns false when unchecked and also when the trailing view is not a checkbox.
         */
        @JvmStatic
        fun isTrailingCheckboxChecked(item: CyberixListItem): Boolean {
            val checkbox = item.trailingView as? CyberixCheckbox
            return checkbox?.isChecked ?: false
        }

        /**
         * Switches to SLOT and replaces any previous content with view. The view must have no
         * parent yet, because addView rejects a child that already has one.
         */
        @JvmStatic
        fun setTrailingSlotView(item: CyberixListItem, view: View) {
            item.setTrailingItem(ControlType.SLOT)
            val container = item.trailingView as? FrameLayout ?: return

            container.removeAllViews()
            container.addView(view)
        }

        /**
         * Builds a browser intent to this package's store page, choosing the page by installer
         * package. A null or unrecognised installer gets the same prefix as the first branch. The
         * package name is appended straight after the prefix.
         */
        @JvmStatic
        fun getStoreWebIntent(context: Context, installerSource: String?): Intent {
            val storeUrl = when (installerSource) {
                "com.android.vending",
                null -> "https://play.google.com/store/apps/details?id="
                "ru.rustore.app",
                "ru.vk.store" -> "https://apps.rustore.ru/app/"
                "com.huawei.appmarket" -> "https://appgallery.huawei.com/#/app/"
                else -> "https://play.google.com/store/apps/details?id="
            }

            // The URI is a plain concatenation, so the prefix must end exactly where the package
            // id belongs.
            return Intent(Intent.ACTION_VIEW, Uri.parse("$storeUrl${context.packageName}"))
        }

        /**
         * LIGHT and LIGHT_DIMMER always qualify. A light strip qualifies only with some colour control:
         * RGB, hue with saturation, or colour temperature. Many helpers here return null for any
         * device this rejects.
         */
        @JvmStatic
        fun isDimmableLight(d: Device) =
            when (d.deviceClassType) {
                EDeviceClassType.LIGHT,
                EDeviceClassType.LIGHT_DIMMER -> true
                EDeviceClassType.LIGHT_STRIP ->
                    d.hasPropertyKind("RGB_LAMP")
                            || isHueOnlyLight(d)
                            || d.hasPropertyKind("COLOR_TEMPERATURE")
                else -> false
            }

        /**
         * Preference order: a hue-only light gives COLOR_HUE; otherwise RGB_LAMP, then
         * COLOR_TEMPERATURE; null for non-dimmable devices or when none exist. Because
         * isHueOnlyLight excludes RGB_LAMP, a device with both RGB and hue gets RGB_LAMP.
         */
        @JvmStatic
        fun getColorProperty(device: Device): DeviceProperty? {
            if (!isDimmableLight(device)) return null
            return when {
                isHueOnlyLight(device) -> device.findPropertyByKind("COLOR_HUE")
                else -> device.findPropertyByKind("RGB_LAMP") ?: device.findPropertyByKind("COLOR_TEMPERATURE")
            }
        }

        /**
         * True only when hue and saturation both exist and RGB_LAMP does not. Hue alone is not
         * enough.
         */
        @JvmStatic
        fun isHueOnlyLight(d: Device) =
            !d.hasPropertyKind("RGB_LAMP") && d.hasPropertyKind("COLOR_HUE") && d.hasPropertyKind("COLOR_SATURATION")

        /**
         * No control-type switch; this only affects an item that already shows a switch.
         */
        @JvmStatic
        fun setTrailingSwitchChecked(item: CyberixListItem, isChecked: Boolean) {
            val cyberixSwitchMaterial: CyberixSwitchMaterial? = item.trailingView as? CyberixSwitchMaterial
            cyberixSwitchMaterial?.isChecked = isChecked
        }

        /**
         * Sets the SWITCH type first, so this is the call that makes the trailing view a switch.
         * The other switch helpers depend on that.
         */
        @JvmStatic
        fun setTrailingSwitchChangeListener(item: CyberixListItem, listener: (Boolean) -> Unit) {
            item.setTrailingItem(ControlType.SWITCH)
            (item.trailingView as? CyberixSwitchMaterial)?.setOnCheckedChangeListener(
                CheckedChangeListener(listener, 1)
            )
        }

        /**
         * A script qualifies when any condition reads a device group or any action sets a group
         * device property. The result is then gated by freeformed: when freeformed is false this
         * is always false.
         */
        @JvmStatic
        fun isGroupScript(script: Script, freeformed: Boolean): Boolean {
            val isGroup = script.allConditions.any { c -> c.sourceType == ConditionType.DEVICE_GROUP } ||
                    script.actions.any { a -> a.type == ActionType2.SET_GROUP_DEVICE_PROPERTY }

            return isGroup && freeformed
        }

        /**
         * A null list is treated as empty. Each warning contributes its message, in order.
         */
        @JvmStatic
        fun mapWarningsToText(warnings: List<ValidationWarning>?): ArrayList<String> {
            return (warnings ?: emptyList()).map { it.message } as ArrayList<String>
        }

        @JvmStatic
        fun toHouseDataList(houses: List<HouseInfo>): ArrayList<HouseData> {
            // The target list is pre-sized to the input and keeps its order.
            return houses.mapTo(ArrayList(houses.size)) { toHouseData(it) }
        }

        /**
         * The two counts, controllers excluding virtual ones and IR controllers, are taken as
         * plain sizes at mapping time. HouseData does not follow later changes to info.
         */
        @JvmStatic
        fun toHouseData(info: HouseInfo): HouseData {
            return HouseData(
                info.houseId,
                info.houseIdCloud,
                info.title,
                info.isHomeOnGuard,
                info.isLocalPlatformHouse,
                info.controllersExceptVirtual.size,
                info.gerIRControllers().size,
            )
        }

        /**
         * Sound feedback is tri-state: ON and OFF map to true and false, and DISABLED maps to
         * null. toVoiceSettings reverses this exactly, so a round trip keeps the value. voice is
         * null when the group has no voice settings, and the class type is passed on by its enum
         * name.
         */
        @JvmStatic
        fun toGroupSettingsData(group: Group): GroupSettingsData {
            val title = group.title
            val devices = group.devices.map { device ->
                GroupDeviceMappers.toGroupDeviceData(device, group.classType)
            }
            val voice = group.voiceSettings?.let { settings ->
                val enabled = settings.isVoiceIntegration
                val feedback = when (settings.voiceSoundFeedback) {
                    VoiceSoundFeedback.ON -> true
                    VoiceSoundFeedback.OFF -> false
                    VoiceSoundFeedback.DISABLED -> null
                }
                GroupVoice(enabled, feedback)
            }
            val warnings = group.validationWarnings
            val warning = (warnings ?: ArrayList<ValidationWarning>()).firstOrNull()
            val warningText = warning?.message
            return GroupSettingsData(title, devices, voice, warningText, group.classType.name)
        }

        /**
         * Builds a fresh VoiceSettings instead of editing an existing one. Only enabled and sound
         * feedback are set; every other field keeps the defaults of a new VoiceSettings.
         */
        @JvmStatic
        fun toVoiceSettings(voice: GroupVoice): VoiceSettings {
            val settings = VoiceSettings()
            settings.setVoiceIntegration(voice.voiceControl)
            val feedback = when (voice.soundNotifications) {
                true -> VoiceSoundFeedback.ON
                false -> VoiceSoundFeedback.OFF
                null -> VoiceSoundFeedback.DISABLED
            }
            settings.setVoiceSoundFeedback(feedback)
            return settings
        }

        /**
         * Synchronized on the companion, so the two cache fields always change together. The
         * cached answer is reused only when the same application context instance comes in again.
         * Any other context, or a missing value, clears the cache and recomputes the answer from
         * the package manager.
         */
        @JvmStatic
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val app = context.applicationContext
            val ctxt = appContext
            val result = instantAppCache

            // Identity comparison, so a different application context instance never reuses an
            // answer computed for another.
            if (ctxt == null || result == null || ctxt !== app) {
                instantAppCache = null
                return app.packageManager.isInstantApp.also {
                    instantAppCache = it
                    appContext = app
                }
            } else {
                return result
            }
        }

        /**
         * compareAndSet lets only the first call that finds the flag false start the activity;
         * every later call, from any thread, does nothing. NEW_TASK is required because the caller
         * is the application, not an activity. Together with CLEAR_TASK it leaves the update
         * screen as the only activity in its task, excluded from recents.
         */
        @JvmStatic
        fun startForcedUpdateOnce(applicationSmartHome: ApplicationSmartHome) {
            if (InstallerStores.storesLoaded.compareAndSet(false, true)) {
                val intent = Intent(applicationSmartHome, ForcedUpdateActivity::class.java)
                    .apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                applicationSmartHome.startActivity(intent)
            }
        }

        /**
         * Returns the installer package only when it is a key of InstallerStores.installerStores,
         * and null otherwise. On Android R and later the initiating package is tried first and the
         * older installer name second; before R only the older name is used. A missing name
         * becomes the placeholder "Unknown source", which then goes through the same map lookup.
         */
        @JvmStatic
        fun getInstallerSource(context: Context): String? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val installSourceInfo = context.packageManager.getInstallSourceInfo(context.packageName)
                return (installSourceInfo.initiatingPackageName ?: "Unknown source")
                    .takeIf { InstallerStores.installerStores[it] != null } ?: run {
                    @Suppress("DEPRECATION")
                    (context.packageManager.getInstallerPackageName(context.packageName) ?: "Unknown source")
                        .takeIf { InstallerStores.installerStores[it] != null }
                }
            } else {
                @Suppress("DEPRECATION")
                return (context.packageManager.getInstallerPackageName(context.packageName) ?: "Unknown source")
                    .takeIf { InstallerStores.installerStores[it] != null }
            }
        }

        /**
         * Builds a market-details intent aimed at the given store package, with its own deep-link
         * form for the package matched just below. If no activity can handle it, the web intent
         * from getStoreWebIntent is returned instead. That intent may itself be unresolvable, so
         * callers check again.
         */
        @JvmStatic
        fun getStoreIntent(context: Context, source: String): Intent {
            Logger3.d("get store intent: $source")
            val intent = if (source == "com.huawei.appmarket") {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("appmarket://details?id=${context.packageName}&directUrl=true")
                    setPackage("com.huawei.appmarket")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            } else {
                Intent(Intent.ACTION_VIEW).apply {
                    data = "market://details?id=${context.packageName}".toUri()
                    setPackage(source)
                }
            }

            val resolveInfo = intent.resolveActivity(context.packageManager)

            return if (resolveInfo != null) intent else getStoreWebIntent(context, source)
        }

        /**
         * Tries the web intent: if something resolves it, the intent is started and null is
         * returned. Otherwise it returns a dialog set to a single button, whose click runs
         * forcedUpdateAction.
         */
        @JvmStatic
        fun showStoreFallbackDialog(source: String, context: Context, forcedUpdateAction: ForcedUpdateAction): TwoButtonDialog? {
            val fallbackIntent = getStoreWebIntent(context, source)
            val resolveInfo = fallbackIntent.resolveActivity(context.packageManager)

            return if (resolveInfo == null) {
                TwoButtonDialog(
                    context = context,
                    title = context.getString(R.string.forced_update_source_unable_to_open_title),
                    summary = context.getString(R.string.forced_update_source_unable_to_open_dialog),
                    leftButtonText = context.getString(R.string.ok_string_2),
                ).apply {
                    leftClickAction = { forcedUpdateAction.invoke() }
                    showSingleButton()
                }
            } else {
                context.startActivity(fallbackIntent)
                null
            }
        }

        /**
         * Starts the store intent, or its web fallback from getStoreIntent, when anything resolves
         * it, and then returns null. Otherwise showStoreFallbackDialog repeats the web check and
         * either starts the page or returns a dialog. An ActivityNotFoundException from
         * startActivity takes the same fallback path.
         */
        @JvmStatic
        fun openStoreOrFallback(source: String, context: Context, forcedUpdateAction: ForcedUpdateAction): TwoButtonDialog? {

            return try {
                Logger3.d("try to open store intent: $source")
                val intent = getStoreIntent(context, source)
                if (intent.resolveActivity(context.packageManager) != null)
                    // let { null } discards startActivity's Unit, so both branches produce a
                    // TwoButtonDialog?.
                    context.startActivity(intent).let { null }
                else showStoreFallbackDialog(source, context, forcedUpdateAction)

            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                showStoreFallbackDialog(source, context, forcedUpdateAction)
            }
        }

        /**
         * Builds the list in two passes. First comes every known store from InstallerStores that
         * is installed, under its known name. Then comes every other app that can open a
         * market-details link for this package, under its own app label. distinctBy drops repeated
         * packages, since one app can expose several matching activities; the first occurrence
         * wins.
         */
        @JvmStatic
        fun getAvailableStores(context: Context): ArrayList<AppStoreInfo> {
            val pm = context.packageManager
            val availableStores = arrayListOf<AppStoreInfo>()

            InstallerStores.installerStores.forEach { (packageName, appStoreName) ->
                try {
                    // The returned info is unused. The call only serves as an installed check,
                    // because it throws NameNotFoundException for a missing package.
                    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                    availableStores.add(AppStoreInfo(packageName, appStoreName))
                } catch (e: PackageManager.NameNotFoundException) {
                    //Do nothing
                }
            }

            val storeIntent = Intent(Intent.ACTION_VIEW).apply {
                data = "market://details?id=${context.packageName}".toUri()
            }

            // MATCH_ALL turns off the default-only filtering, so stores whose activities are not
            // marked default are also found.
            val activities = pm.queryIntentActivities(storeIntent, PackageManager.MATCH_ALL)
            activities.forEach { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName

                if (!InstallerStores.installerStores.containsKey(packageName)) {

                    // Any failure reading the label falls back to a generic name instead of
                    // dropping the store.
                    val appName = try {
                        val appInfo = pm.getApplicationInfo(packageName, 0)
                        pm.getApplicationLabel(appInfo).toString()
                    } catch (e: Exception) {
                        "Unknown App Store"
                    }
                    availableStores.add(AppStoreInfo(packageName, appName))
                }
            }
            return availableStores.distinctBy { it.packageName } as ArrayList<AppStoreInfo>
        }

        /**
         * The selection is inverted: true selects then_false and false selects then_true.
         */
        @JvmStatic
        fun selectBoolean(useAltColorScheme: Boolean, then_true: Boolean?, then_false: Boolean?): Boolean? =
            if (useAltColorScheme) then_false else then_true

        /**
         * Sets TEXT_ICON and puts a right chevron into its icon slot, child 1. The text child is
         * left as it was.
         */
        @JvmStatic
        fun setTrailingChevron(item: CyberixListItem) {

            item.setTrailingItem(ControlType.TEXT_ICON)
            (item.trailingView as? LinearLayout)?.getChildAt(1)?.let { imageview ->
                (imageview as? ImageView)?.setImageResource(R.drawable.ic_arrow_chevron_chevron_right)
            }
        }

        /**
         * Hides with GONE, so surrounding views take the freed space. It only acts when the
         * trailing view itself is an ImageView, as with the ICON type, not on the icon inside a
         * TEXT_ICON layout.
         */
        @JvmStatic
        fun setTrailingIconVisible(item: CyberixListItem, boolean: Boolean) {
            item.trailingView?.apply {
                val visibility = if (boolean) View.VISIBLE else View.GONE
                (this as? ImageView)?.visibility = visibility
            }
        }

        /**
         * Tints only a plain trailing ImageView. colorRes is a resource id resolved through the
         * item's context, unlike setTrailingTextIconTint, which takes a resolved colour.
         */
        @JvmStatic
        fun setTrailingIconTint(item: CyberixListItem, colorRes: Int) {
            item.trailingView?.apply {
                (this as? ImageView)?.setColorFilter(item.context.getColor(colorRes))
            }
        }

        /**
         * Animates scrollY from the current offset to position on an accelerating curve. When the
         * view is already there, no animation runs and onEndListener is called directly, but only
         * if the lifecycle is at least STARTED; otherwise it is dropped. When an animation does
         * run, its end is reported through AnimatorEndListener, which also receives the lifecycle
         * owner.
         */
        @JvmStatic
        fun animateScrollTo(scrollView: NestedScrollView, duaration: Long, position: Int, lifeCycle: LifecycleOwner, onEndListener: (() -> Unit)?) {
            val currentPosition = scrollView.scrollY
            val animator = ObjectAnimator.ofInt(scrollView, "scrollY", currentPosition, position)
            animator.apply {
                addListener(AnimatorEndListener(lifeCycle, 0, onEndListener))
                duration = duaration
                interpolator = AccelerateInterpolator()
            }
            if (position == scrollView.scrollY) {
                if (lifeCycle.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && onEndListener != null)
                    onEndListener.invoke()
            } else {
                animator.start()
            }
        }

        /**
         * Collects on the fragment's view lifecycle scope, so collection stops when that view is
         * destroyed. Call it only once the view exists, because viewLifecycleOwner throws before
         * then. Each call launches a new collector, so calling twice handles every event twice.
         */
        @JvmStatic
        fun <T> observeEvents(fragment: CameraBaseFragment, events: Flow<T>, handler: (T) -> Unit) {
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                events.collect { handler(it) }
            }
        }

        /**
         * No type switch; this works only when the trailing view is a bare TextView.
         */
        @JvmStatic
        fun setTrailingText(text: String, item: CyberixListItem) {
            val trailingSpan = item.trailingView as? TextView
            trailingSpan?.text = text
        }

        @JvmStatic
        fun showTimezonePicker(context: Context, fragmentManager: FragmentManager) {
            val tag = "timezone_picker_bottom_sheet"
            // Checking the tag first keeps repeated calls from stacking a second picker while one
            // is registered under that tag; the new sheet is shown under the same tag.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                val bundle = Bundle().apply {
                    putBoolean("is_using_local_api", false)
                }
                TimezonePickerFragment().apply {
                    arguments = bundle
                }.let {
                    sheetFragment(it, context.getString(R.string.settlement), isStandardSize = true).show(fragmentManager, tag)
                }
            }
        }

        /**
         * COLOR_HUE and RGB_LAMP both count as RGB colour, and COLOR_TEMPERATURE as temperature.
         * Any other kind, including null, gives null.
         */
        @JvmStatic
        fun getLightColorKind(propertyKind: String?): LightColorKind? =
            when (propertyKind) {
                "COLOR_TEMPERATURE" -> LightColorKind.TEMPERATURE
                "COLOR_HUE",
                "RGB_LAMP" -> LightColorKind.RGB
                else -> null
            }

        /**
         * Distance between the facing edges of source and dest along direction, floored at 0, so
         * overlapping rects give 0. For example, FOCUS_RIGHT with source.right 100 and dest.left
         * 130 gives 30, while dest.left 90 gives 0. Like every focus helper below, it throws for
         * anything but the four FOCUS_ constants.
         */
        @JvmStatic
        fun getGapBetween(direction: Int, source: Rect, dest: Rect): Int =
            max(
                a = 0,
                b = when (direction) {
                    View.FOCUS_LEFT -> source.left - dest.right
                    View.FOCUS_RIGHT -> dest.left - source.right
                    View.FOCUS_UP -> source.top - dest.bottom
                    View.FOCUS_DOWN -> dest.top - source.bottom
                    else -> throw IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                })

        /**
         * True when dest lies further along direction than source. For FOCUS_RIGHT, dest's right
         * edge must pass source's right edge, and either source's left edge is behind dest's left
         * or dest starts at or beyond source's right. For example, source 0..100 with dest 50..150
         * qualifies, but dest 0..90 does not.
         */
        @JvmStatic
        fun isInDirection(direction: Int, srcRect: Rect, destRect: Rect): Boolean {
            return when (direction) {
                View.FOCUS_LEFT -> (srcRect.right > destRect.right || srcRect.left >= destRect.right) && srcRect.left > destRect.left
                View.FOCUS_UP -> (srcRect.bottom > destRect.bottom || srcRect.top >= destRect.bottom) && srcRect.top > destRect.top
                View.FOCUS_RIGHT -> (srcRect.left < destRect.left || srcRect.right <= destRect.left) && srcRect.right < destRect.right
                View.FOCUS_DOWN -> (srcRect.top < destRect.top || srcRect.bottom <= destRect.top) && srcRect.bottom < destRect.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Checks overlap on the axis perpendicular to direction: vertical spans for left and
         * right, horizontal spans for up and down. The comparisons are inclusive, so rects that
         * only touch count, e.g. source top 100 and dest bottom 100.
         */
        @JvmStatic
        fun isOverlappingInDirection(direction: Int, source: Rect, dest: Rect): Boolean {
            return when (direction) {
                View.FOCUS_LEFT,
                View.FOCUS_RIGHT -> dest.bottom >= source.top && dest.top <= source.bottom
                View.FOCUS_UP,
                View.FOCUS_DOWN -> dest.right >= source.left && dest.left <= source.right
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Decides whether candidateRect should replace bestFocusCandidate. The candidate can only
         * win by lying in the source's perpendicular band while the current best does not;
         * otherwise the answer is false. It then wins outright when the best is not fully past the
         * source's leading edge, and it always wins for left and right. For up and down it wins
         * when its gap is smaller than the best's far-edge distance.
         */
        @JvmStatic
        fun isBestFocusCandidate(direction: Int, source: Rect, candidateRect: Rect, bestFocusCandidate: Rect): Boolean {
            val isCandidateHasOverlap = isOverlappingInDirection(direction, source, candidateRect)
            val isBestHasOverlap = isOverlappingInDirection(direction, source, bestFocusCandidate)
            if (isBestHasOverlap || !isCandidateHasOverlap)
                return false

            // The current best is not on the searched side at all
            when (direction) {
                View.FOCUS_LEFT -> if (source.left < bestFocusCandidate.right) return true
                View.FOCUS_RIGHT -> if (source.right > bestFocusCandidate.left) return true
                View.FOCUS_UP -> if (source.top < bestFocusCandidate.bottom) return true
                View.FOCUS_DOWN -> if (source.bottom > bestFocusCandidate.top) return true

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // Horizontal moves accept an overlapping candidate without comparing distances; the
            // gap test below only decides up and down.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return true
            }

            // Example for FOCUS_DOWN: source.bottom 100 and candidate top 120 give a gap of 20,
            // and best.bottom 300 gives a far edge of 200, so 20 < 200 and the candidate wins.
            // max(1, ...) means a far edge of 0 or less lets only a touching candidate (gap 0)
            // win.
            val gap = getGapBetween(direction, source, candidateRect)
            val farEdgeDistance = when (direction) {
                View.FOCUS_LEFT -> source.left - bestFocusCandidate.left
                View.FOCUS_UP -> source.top - bestFocusCandidate.top
                View.FOCUS_RIGHT -> bestFocusCandidate.right - source.right
                View.FOCUS_DOWN -> bestFocusCandidate.bottom - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return gap < max(1, farEdgeDistance)
        }

        /**
         * Distance between centres on the perpendicular axis: vertical centres for left and right,
         * horizontal centres for up and down. Centres use integer halving, e.g. top 10 with height
         * 5 gives 12.
         */
        @JvmStatic
        fun getCenterDistance(direction: Int, source: Rect, dest: Rect): Int =
            when (direction) {
                View.FOCUS_LEFT,
                View.FOCUS_RIGHT,
                -> abs((source.top + source.height() / 2) -
                        (dest.top + dest.height() / 2))

                View.FOCUS_UP,
                View.FOCUS_DOWN -> abs((source.left + source.width() / 2) -
                        (dest.left + dest.width() / 2))

                else -> throw IllegalArgumentException(
                    "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }

        /**
         * Reads the stream to its end into a queue of growing chunks and joins them once at the
         * end, so the size need not be known in advance. The first chunk is 128 bytes, because the
         * highestOneBit(0) term is 0 and max picks 128. Chunks grow fourfold below 4096 and double
         * after that: 128, 512, 2048, 8192, 16384 and so on.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readAllBytes(stream: java.io.InputStream): ByteArray {
            val buffers = ArrayDeque<ByteArray>(20)
            var bufferSize = min(8192, max(128, Integer.highestOneBit(0) * 2))
            var totalLength = 0
            // Total length is capped at 2147483639. Once the cap is reached, one more single-byte
            // read decides between returning the data and throwing OutOfMemoryError for input that
            // does not fit.
            while (totalLength < 2147483639) {
                val chunkSize = min(bufferSize, 2147483639 - totalLength)
                val buffer = ByteArray(chunkSize)
                buffers.add(buffer)
                var offset = 0
                // A read may return fewer bytes than requested, so each chunk is filled in a loop.
                // Only the chunk where -1 ends the stream is left partly filled.
                while (offset < chunkSize) {
                    val read = stream.read(buffer, offset, chunkSize - offset)
                    if (read == -1) {
                        return combineBuffers(buffers, totalLength)
                    }
                    offset += read
                    totalLength += read
                }
                // Growth is computed as a Long and clamped to the Int range, so multiplying a
                // large size cannot wrap to a negative value.
                val grown = bufferSize.toLong() * (if (bufferSize < 4096) 4 else 2)
                bufferSize = when {
                    grown > Int.MAX_VALUE -> Int.MAX_VALUE
                    grown < Int.MIN_VALUE -> Int.MIN_VALUE
                    else -> grown.toInt()
                }
            }
            if (stream.read() != -1) {
                throw OutOfMemoryError("input is too large to fit in a byte array")
            }
            return combineBuffers(buffers, 2147483639)
        }

        /**
         * Joins the chunks in queue order into one array of totalLength. The chunks must hold at
         * least that many bytes in read order, and only the last may be partly used. When the
         * first chunk is already exactly that length, it is returned without copying. Otherwise
         * copyOf copies and resizes it, truncating when totalLength is smaller; for example, 100
         * bytes read into a 128-byte first chunk give a 100-byte copy and the loop never runs.
         */
        @JvmStatic
        fun combineBuffers(buffers: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
            if (buffers.isEmpty()) {
                return ByteArray(0)
            }
            val first = buffers.remove()
            if (first.size == totalLength) {
                return first
            }
            var remaining = totalLength - first.size
            val result = Arrays.copyOf(first, totalLength)
            // Each later chunk fills in from where the previous one stopped, and the last
            // contributes only the bytes still needed.
            while (remaining > 0) {
                val buffer = buffers.remove()
                val count = min(remaining, buffer.size)
                System.arraycopy(buffer, 0, result, totalLength - remaining, count)
                remaining -= count
            }
            return result
        }

        /**
         * Gives 23:59:59.000 on the same calendar day as time.
         */
        @JvmStatic
        fun endOfDay(time: Long): Long = atTime(23, 59, 59, time)

        /**
         * Works in GregorianCalendar's default time zone, so one instant can fall on different
         * days on devices set to different zones. The date part of time is kept and the
         * milliseconds are cleared.
         */
        @JvmStatic
        fun atTime(hour: Int, minute: Int, second: Int, time: Long): Long {
            val calendar: Calendar = GregorianCalendar()
            calendar.time = Date(time)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.time.time
        }

        // A 16-digit value is taken as microseconds already
        @JvmStatic
        fun normalizeToMicros(time: Long): Long {
            // Any other length is treated as milliseconds and multiplied by 1000, so a 13-digit
            // value becomes 16 digits. The length includes a minus sign, so negative values never
            // match.
            if (time.toString().length == 16) {
                return time
            }
            return time * 1000L
        }

        // A 13-digit value is taken as milliseconds already
        @JvmStatic
        fun normalizeToMillis(time: Long): Long {
            // Any other length is divided by 1000, which turns a 16-digit microsecond value into
            // 13 digits.
            if (time.toString().length == 13) {
                return time
            }
            return time / 1000L
        }

        // A 10-digit value is taken as seconds already
        @JvmStatic
        fun normalizeToSeconds(time: Long): Long {
            // Any other length is divided by 1,000,000, which turns a 16-digit microsecond value
            // into 10 digits.
            if (time.toString().length == 10) {
                return time
            }
            return time / 1000000L
        }

        /**
         * Every tag gets the same fixed prefix; a null tag appears as "null" after it.
         */
        @JvmStatic
        fun securityTag(tag: String?): String = "SecurityComp10200303: $tag"

        @JvmStatic
        fun logError(tag: String?, message: String) {
            Log.e(securityTag(tag), message)
        }

        @JvmStatic
        fun logInfo(tag: String?, message: String) {
            Log.i(securityTag(tag), message)
        }

        @JvmStatic
        fun setContentMimeTypes(info: EditorInfo, contentMimeTypes: Array<String>?) {
            info.contentMimeTypes = contentMimeTypes
        }

        /**
         * On API 30 and later the platform method stores the text. Otherwise text and selection go
         * into extras for EditorInfoCompat. Nothing is exposed when the selection falls outside
         * the text or the field is a password class. Text up to 2048 chars is stored whole, and
         * longer text is cut to a 2048-char window around the selection.
         */
        @JvmStatic
        fun setInitialSurroundingText(info: EditorInfo, sequence: CharSequence) {
            if (Build.VERSION.SDK_INT >= 30) {
                info.setInitialSurroundingText(sequence)
                return
            }
            if (Build.VERSION.SDK_INT >= 30) {
                info.setInitialSurroundingText(sequence)
                return
            }
            val initialSelStart = info.initialSelStart
            val initialSelEnd = info.initialSelEnd
            // The initial selection may be reversed, so start and end are reordered to make start
            // not greater than end.
            val selectionStart = if (initialSelStart > initialSelEnd) initialSelEnd else initialSelStart
            val selectionEnd = if (initialSelStart <= initialSelEnd) initialSelEnd else initialSelStart
            val length = sequence.length
            if (selectionStart < 0 || selectionEnd > length) {
                setSurroundingText(info, null, 0, 0)
                return
            }
            // Password input classes never expose their text
            val inputClass = info.inputType and 0xfff
            if (inputClass == 129 || inputClass == 225 || inputClass == 18) {
                setSurroundingText(info, null, 0, 0)
                return
            }
            if (length <= 2048) {
                setSurroundingText(info, sequence, selectionStart, selectionEnd)
                return
            }
            // Example: 3000 chars with the caret at 1500, so the selection length is 0. remaining
            // is 2048, after gets min(1500, 2048 - min(1500, 1638)) = 548, and before gets
            // min(1500, 1500) = 1500. The window starts at 0, so chars 0..2048 are stored with
            // head and end both 1500.
            val selectionLength = selectionEnd - selectionStart
            // A selection longer than 1024 chars is left out of the window. The text before and
            // after it is joined, and head and end both fall at the join.
            val keptSelectionLength = if (selectionLength > 1024) 0 else selectionLength
            val textAfterLength = sequence.length - selectionEnd
            val remaining = 2048 - keptSelectionLength
            // The text before the selection may take at most about 80% of the budget. The text
            // after gets the rest, and before then takes whatever after leaves.
            var afterLength = min(textAfterLength, remaining - min(selectionStart, (remaining * 0.8).toInt()))
            var beforeLength = min(selectionStart, remaining - afterLength)
            var subStart = selectionStart - beforeLength
            // The window must not start or end inside a surrogate pair, so a leading low surrogate
            // or trailing high surrogate is trimmed, shortening that side by one.
            if (Character.isLowSurrogate(sequence[subStart])) {
                subStart++
                beforeLength--
            }
            if (Character.isHighSurrogate(sequence[selectionEnd + afterLength - 1])) {
                afterLength--
            }
            val headIndex = beforeLength + keptSelectionLength
            val endIndex = headIndex + afterLength
            val subText = if (keptSelectionLength != selectionLength) {
                TextUtils.concat(
                    sequence.subSequence(subStart, subStart + beforeLength),
                    sequence.subSequence(selectionEnd, afterLength + selectionEnd)
                )
            } else {
                sequence.subSequence(subStart, endIndex + subStart)
            }
            setSurroundingText(info, subText, beforeLength, headIndex)
        }

        /**
         * Stores text and selection bounds under the extras keys that EditorInfoCompat reads back,
         * creating the extras bundle when it is missing. The text is copied into a
         * SpannableStringBuilder, so later edits to the source do not reach it. A null sequence is
         * stored as null.
         */
        @JvmStatic
        fun setSurroundingText(info: EditorInfo, sequence: CharSequence?, head: Int, end: Int) {
            if (info.extras == null) {
                info.extras = Bundle()
            }
            val builder = if (sequence != null) SpannableStringBuilder(sequence) else null
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", head)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", end)
        }

        /**
         * Sets CHECKBOX first, so this also turns the leading content into a checkbox.
         */
        @JvmStatic
        fun setLeadingCheckboxChecked(item: CyberixListItem, isChecked: Boolean) {
            item.setLeadingItem(ContentType.CHECKBOX)
            val checkbox = item.leadingView as? CyberixCheckbox
            checkbox?.isChecked = isChecked
        }

        /**
         * Tints only a plain leading ImageView. It does nothing for other leading content, such as
         * ICON_WITH_BG, whose view is a FrameLayout.
         */
        @JvmStatic
        fun setLeadingIconTint(item: CyberixListItem, colorRes: Int) {
            val icon = item.leadingView as? ImageView
            icon?.setColorFilter(item.context.getColor(colorRes))
        }

        /** Tints a plain leading ImageView in the colour of [tone]. */
        @JvmStatic
        fun setLeadingIconTintStyle(item: CyberixListItem, tone: HintTone) = setLeadingIconTint(item, tone.colorRes())

        /**
         * Uses only the style's icon colour; setLeadingIconWithBackgroundStyle also applies the
         * background and hint colours.
         */
        @JvmStatic
        fun setLeadingIconStyle(item: CyberixListItem, style: LeadingIconStyle) {
            val icon = item.leadingView as? ImageView
            icon?.setColorFilter(item.context.getColor(style.iconColor))
        }

        /**
         * Sets ICON first, so any earlier leading content is replaced by the icon.
         */
        @JvmStatic
        fun setLeadingIconRes(item: CyberixListItem, iconRes: Int) {
            item.setLeadingItem(ContentType.ICON)
            val icon = item.leadingView as? ImageView
            icon?.setImageResource(iconRes)
        }

        /**
         * Sets ICON_WITH_BG, whose leading view is a FrameLayout with the icon as child 0, and
         * returns silently if that structure is not found.
         */
        @JvmStatic
        fun setLeadingIconWithBackground(item: CyberixListItem, iconRes: Int) {
            item.setLeadingItem(ContentType.ICON_WITH_BG)
            val icon = (item.leadingView as? FrameLayout)?.getChildAt(0) as? ImageView ?: return
            icon.setImageResource(iconRes)
        }

        /**
         * Styles an item already set up by setLeadingIconWithBackground: the style gives the
         * background, icon tint and hint colour, and the leading view is clipped to
         * ClipOutlineProvider's outline. When the leading view is not a FrameLayout, nothing
         * changes, the hint colour included.
         */
        @JvmStatic
        fun setLeadingIconWithBackgroundStyle(item: CyberixListItem, style: LeadingIconStyle) {
            val layout = item.leadingView as? FrameLayout
            if (layout != null) {
                layout.setBackgroundColor(item.context.getColor(style.backgroundColor))
                (layout.getChildAt(0) as? ImageView)?.setColorFilter(item.context.getColor(style.iconColor))
                item.setHintColor(style.hintColor)
                item.leadingView?.outlineProvider = ClipOutlineProvider(0, item.context)
                item.leadingView?.clipToOutline = true
            }
        }

        /**
         * Sets IMAGE and clips the view to its outline. Glide's clear cancels any load still
         * pending for this view before the resource is set, so an earlier load cannot overwrite
         * the image when it finishes.
         */
        @JvmStatic
        fun setLeadingImage(item: CyberixListItem, imageRes: Int) {
            item.setLeadingItem(ContentType.IMAGE)
            item.leadingView?.outlineProvider = ClipOutlineProvider(0, item.context)
            item.leadingView?.clipToOutline = true
            (item.leadingView as? ImageView)?.let { imageView ->
                Glide.with(imageView.context.applicationContext).clear(imageView)
                imageView.setImageResource(imageRes)
            }
        }

        /**
         * Clamps value into [min, max], comparing as Double, and returns the bound or the value
         * boxed as a Number. A NaN value fails both comparisons and comes back unchanged. If min
         * exceeds max, max wins because it is checked first. Example: (0, 150, 100) gives 100.
         */
        @JvmStatic
        fun coerceValue(min: Float, value: Float, max: Float): Number {
            if (value.toDouble() > max.toDouble()) {
                return max
            }
            if (value.toDouble() < min.toDouble()) {
                return min
            }
            return value
        }

        /**
         * Sets RADIOBUTTON first; setLeadingRadioEnabled and setLeadingRadioNotClickable rely on
         * that type already being set.
         */
        @JvmStatic
        fun setLeadingRadioChecked(item: CyberixListItem, isChecked: Boolean) {
            item.setLeadingItem(ContentType.RADIOBUTTON)
            val radio = item.leadingView as? CyberixRadioButton
            radio?.isChecked = isChecked
        }

        @JvmStatic
        fun setLeadingRadioEnabled(item: CyberixListItem, isEnabled: Boolean) {
            val radio = item.leadingView as? CyberixRadioButton
            radio?.isEnabled = isEnabled
        }

        /**
         * Does for the leading side what setTrailingSlotView does: sets the SLOT type, removes old
         * children and adds the view, which must have no parent.
         */
        @JvmStatic
        fun setLeadingSlotView(item: CyberixListItem, view: View) {
            item.setLeadingItem(ContentType.SLOT)
            val container = item.leadingView as? FrameLayout ?: return

            container.removeAllViews()
            container.addView(view)
        }

        /**
         * Missing string extras become empty strings. The mode is chosen in order: a non-empty
         * camera_link means archive playback from startTime, otherwise open_settings means the
         * settings page, otherwise live view. The page is DVR when open_settings_screen is absent
         * or equals CAMERA_DVR_SETTINGS. Any other name gives the CameraSettingsPage of that name,
         * or BASIC if there is none. For example, an absent screen with open_settings true gives
         * SettingsOpenMode on DVR.
         */
        @JvmStatic
        fun parseCameraDetails(intent: Intent): CameraDetails {
            val cameraId = intent.getStringExtra("camera_id") ?: ""
            val cameraTitle = intent.getStringExtra("camera_title") ?: ""
            val cameraLink = intent.getStringExtra("camera_link") ?: ""
            val startTime = intent.getStringExtra("startTime") ?: ""
            val openSettings = intent.getBooleanExtra("open_settings", false)
            // The extra is read as Serializable and compared through its toString text, so any
            // serializable value is matched by that text.
            @Suppress("DEPRECATION")
            val settingsScreen = intent.getSerializableExtra("open_settings_screen")?.toString()
            val page = if (settingsScreen != null && settingsScreen != "CAMERA_DVR_SETTINGS") {
                CameraSettingsPage.entries.firstOrNull { it.name == settingsScreen } ?: CameraSettingsPage.BASIC
            } else {
                CameraSettingsPage.DVR
            }
            val pageName = page.name
            val mode: CameraOpenMode = if (cameraLink.isNotEmpty()) {
                ArchiveOpenMode(cameraLink, startTime)
            } else if (openSettings) {
                SettingsOpenMode(pageName)
            } else {
                LiveOpenMode
            }
            return CameraDetails(cameraId, cameraTitle, mode)
        }

        // Returns 0 when granted, -1 when the permission is denied, -2 when its app-op is denied
        @JvmStatic
        fun checkPermission(context: Context, permission: String): Int {
            // The framework permission check runs first: a denied permission returns -1 before
            // app-ops are consulted, and a permission with no app-op is reported granted.
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            val contextPackageName: String? = context.packageName
            if (context.checkPermission(permission, myPid, myUid) == -1) {
                return -1
            }
            val op = AppOpsManager.permissionToOp(permission) ?: return 0
            // When the context reports no package name, the first package sharing this uid is used
            // instead; if there is none, the result is -1.
            val packageName: String = contextPackageName ?: run {
                val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                if (packagesForUid == null || packagesForUid.isEmpty()) {
                    return -1
                }
                packagesForUid[0]
            }
            val currentUid = android.os.Process.myUid()
            val currentPackageName = context.packageName
            val mode: Int
            // When uid and package match, the op is checked for the binder calling uid and, if
            // allowed, again for this uid with the context's op package. Any other package is
            // checked through noteProxyOpNoThrow. A missing AppOpsManager counts as mode 1, and
            // any mode other than 0 becomes -2.
            if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                val appOps = context.getSystemService(AppOpsManager::class.java)
                val callingUid = Binder.getCallingUid()
                var result = appOps?.checkOpNoThrow(op, callingUid, packageName) ?: 1
                if (result == 0) {
                    result = appOps?.checkOpNoThrow(op, myUid, context.opPackageName) ?: 1
                }
                mode = result
            } else {
                @Suppress("DEPRECATION")
                mode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(op, packageName)
            }
            if (mode != 0) {
                return -2
            }
            return 0
        }

        /**
         * Changes only the top padding, using the 4x or 2x spacing dimension, and keeps the
         * relative start, end and bottom paddings.
         */
        @JvmStatic
        fun setFooterTopPadding(footer: View, isLarge: Boolean) {
            val dimensionPixelSize = footer.resources
                .getDimensionPixelSize(if (isLarge) R.dimen.spacing_4x else R.dimen.spacing_2x)
            footer.setPaddingRelative(footer.paddingStart, dimensionPixelSize, footer.paddingEnd, footer.paddingBottom)
        }

        /**
         * Merges overlay locales first and base locales after, dropping duplicates at their later
         * position. For example, overlay [fr, en] and base [en, de] give [fr, en, de]. A null or
         * empty overlay returns an empty list, not base.
         */
        @JvmStatic
        fun combineLocales(overlay: LocaleListCompat?, base: LocaleListCompat): LocaleListCompat {
            if (overlay != null && !overlay.isEmpty) {
                val locales = LinkedHashSet<Locale>()
                var index = 0
                while (index < overlay.size() + base.size()) {
                    val locale = if (index < overlay.size()) {
                        overlay.get(index)
                    } else {
                        base.get(index - overlay.size())
                    }
                    if (locale != null) {
                        locales.add(locale)
                    }
                    index++
                }
                return LocaleListCompat.wrap(LocaleList(*locales.toTypedArray()))
            }
            return LocaleListCompat.getEmptyLocaleList()
        }

        /**
         * Switches the caption between the critical and the normal text colour; the text itself is
         * not touched.
         */
        @JvmStatic
        fun setCaptionError(caption: TextView, isError: Boolean) {
            caption.setTextColor(caption.context.getColor(if (isError) R.color.text_critical else R.color.text))
        }

        /**
         * Copies the content at uri into a new file in the cache directory, named from the upload
         * prefix and the current millis, using 8 KB reads. On IOException the partly written file
         * is deleted and the error is rethrown. On success the caller owns the file and must
         * delete it when done.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyToTempFile(resolver: ContentResolver, uri: Uri, context: Context): File {
            val file = File.createTempFile("upload_" + System.currentTimeMillis() + "_", null, context.cacheDir)
            try {
                // A null stream from the resolver becomes an IOException, so it goes through the
                // same cleanup.
                val input = resolver.openInputStream(uri) ?: throw IOException("Failed to open input stream")
                input.use { source ->
                    FileOutputStream(file).use { out ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = source.read(buffer)
                            if (read == -1) {
                                break
                            }
                            out.write(buffer, 0, read)
                        }
                    }
                }
            } catch (e: IOException) {
                if (file.exists()) {
                    file.delete()
                }
                throw e
            }
            Logger3.d("Successfully created tempFile")
            return file
        }

        /**
         * Takes an already resolved colour int, not a resource id. It sets TEXT_ICON and tints
         * child 1 of that layout.
         */
        @JvmStatic
        fun setTrailingTextIconTint(item: CyberixListItem, color: Int) {
            item.setTrailingItem(ControlType.TEXT_ICON)
            val icon = (item.trailingView as? LinearLayout)?.getChildAt(1) as? ImageView
            icon?.setColorFilter(color)
        }

        /**
         * Sets TEXT_ICON and fills its two children: the text (child 0) and the icon (child 1).
         */
        @JvmStatic
        fun setTrailingTextWithIcon(item: CyberixListItem, icon: Drawable, text: String) {
            item.setTrailingItem(ControlType.TEXT_ICON)
            val layout = item.trailingView as? LinearLayout ?: return
            (layout.getChildAt(0) as? TextView)?.text = text
            (layout.getChildAt(1) as? ImageView)?.setImageDrawable(icon)
        }

        /**
         * Sets CHECKBOX first; setTrailingCheckboxChangeListener and isTrailingCheckboxChecked
         * depend on that type being present.
         */
        @JvmStatic
        fun setTrailingCheckboxChecked(item: CyberixListItem, isChecked: Boolean) {
            item.setTrailingItem(ControlType.CHECKBOX)
            val checkbox = item.trailingView as? CyberixCheckbox
            checkbox?.isChecked = isChecked
        }

        /**
         * Attaches only when the trailing view is already a checkbox, so call
         * setTrailingCheckboxChecked before this.
         */
        @JvmStatic
        // The listener is nullable: ScriptPatternHolder passes null to detach it before setting
        // the checked state, which a non-null parameter refused with a NullPointerException.
        fun setTrailingCheckboxChangeListener(item: CyberixListItem, listener: ((Boolean) -> Unit)?) {
            (item.trailingView as? CyberixCheckbox)?.setOnCheckedChangeListener(
                CheckedChangeListener(listener, 0)
            )
        }

        /**
         * Scheme matching ignores case. For content URIs the display-name column of the first row
         * is used, and for file URIs the text after the last slash. A null cursor, no rows, a
         * missing column, a path without a slash or any other scheme all yield an empty string.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getFileName(resolver: ContentResolver, uri: Uri): String {
            val scheme = uri.scheme?.lowercase(Locale.ROOT)
            if (scheme == "content") {
                val cursor = resolver.query(uri, null, null, null, null)
                cursor?.use { c ->
                    if (c.moveToFirst()) {
                        val columnIndex = c.getColumnIndex("_display_name")
                        if (columnIndex != -1) {
                            return c.getString(columnIndex)
                        }
                    }
                }
            } else if (scheme == "file") {
                val path = uri.path
                if (path != null) {
                    val index = path.lastIndexOf('/')
                    if (index != -1) {
                        return path.substring(index + 1)
                    }
                }
            }
            return ""
        }

        /**
         * Attaches action to the first icon button of the trailing layout only. Buttons at other
         * indexes get no listener from here.
         */
        @JvmStatic
        fun setTrailingIconButtonClick(item: CyberixListItem, action: () -> Unit) {
            val button = (item.trailingView as? LinearLayout)?.getChildAt(0) as? CyberixIconButton ?: return
            button.setOnClickListener(ClickActionListener(4, action))
        }

        /**
         * Sets ICON_BUTTONS, then sets the icon of the button at index. Only buttons after the
         * first are made visible, so the first keeps its default visibility. An index with no
         * button does nothing.
         */
        /** value limited to min..max, as ArcSeekBarData bounds the arc's sweep angle. */
        @JvmStatic
        fun clampValue(min: Float, value: Float, max: Float): Float = value.coerceIn(min, max)

        @JvmStatic
        fun setTrailingIconButton(item: CyberixListItem, index: Int, iconRes: Int) {
            item.setTrailingItem(ControlType.ICON_BUTTONS)
            val button = (item.trailingView as? LinearLayout)?.getChildAt(index) as? CyberixIconButton
            if (button != null) {
                button.setIconResource(iconRes)
                if (index != 0) {
                    button.visibility = View.VISIBLE
                }
            }
        }

        /**
         * No type switch; call it after setTrailingIconButton for the same index.
         */
        @JvmStatic
        fun setTrailingIconButtonStyle(item: CyberixListItem, index: Int, iconButtonStyle: IconButtonStyle) {
            val button = (item.trailingView as? LinearLayout)?.getChildAt(index) as? CyberixIconButton ?: return
            button.setButtonStyle(iconButtonStyle)
        }

        // Takes seconds, renders whole minutes
        @JvmStatic
        fun forMinutesSuffix(seconds: Int, resources: Resources): String {
            // Floors to whole minutes: 150 gives 2, and anything under 60 gives an empty string. A
            // non-empty result starts with a space for appending.
            val minutes = seconds / 60
            if (minutes == 0) {
                return ""
            }
            val quantityString = resources.getQuantityString(R.plurals.for_minutes, minutes, minutes)
            return " $quantityString"
        }

        // Takes seconds, renders whole minutes
        @JvmStatic
        fun minutesShort(seconds: Int, resources: Resources): String {
            // Floors the same way as forMinutesSuffix, e.g. 600 gives 10, but uses the short
            // minutes format with no leading space.
            val minutes = seconds / 60
            if (minutes == 0) {
                return ""
            }
            return resources.getString(R.string.script_interval_minutes_short, minutes)
        }
    }
}
