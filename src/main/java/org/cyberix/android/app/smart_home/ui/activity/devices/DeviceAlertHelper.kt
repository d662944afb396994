/*
 * Reports device-screen analytics events and builds the text, icons, numbers and dialogs that
 * device and alert screens show. Every analytics helper reads the current user's role from the
 * HomeViewModel singleton at call time and adds a "demo_" prefix for either demo role, so demo and
 * real sessions report under separate event names. The alert helpers turn API failures, dates and
 * weekdays into resource ids or strings. Dialog builders return a configured TwoButtonDialog or
 * register a bottom sheet, and the remaining helpers are pure calculations over their arguments
 * with no shared state.
 */
@file:JvmName("DeviceAlertHelper")
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.cytador.DeviceItem
import app.home2.HomeViewModel
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.TwoButtonDialog
import app.util3.logEvent
import io.appmetrica.analytics.AppMetrica
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.pow
import com.github.mikephil.charting.components.LimitLine
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.ApiFaultEight
import org.cyberix.android.iotapi.net.ApiFaultEleven
import org.cyberix.android.iotapi.net.ApiFaultFive
import org.cyberix.android.iotapi.net.ApiFaultFour
import org.cyberix.android.iotapi.net.ApiFaultNine
import org.cyberix.android.iotapi.net.ApiFaultOne
import org.cyberix.android.iotapi.net.ApiFaultSeven
import org.cyberix.android.iotapi.net.ApiFaultSix
import org.cyberix.android.iotapi.net.ApiFaultTen
import org.cyberix.android.iotapi.net.ApiFaultThree
import org.cyberix.android.iotapi.net.ApiFaultTwo
import org.cyberix.android.iotapi.net.PlainApiClient

/**
 * Sends one event to both the app log and AppMetrica with the same name and parameters;
 * classType and kind may be null and are passed through as null map values.
 */
fun reportCardOpen(
    context: Context,
    deviceType: String,
    classType: String?,
    kind: String?
) {
    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    val params = mapOf(
        "deviceType" to deviceType,
        "classType" to classType,
        "kind" to kind,
    )

    logEvent(
        context,
        "DevicesAnalytics",
        "${prefix}card_open",
        params
    )

    AppMetrica.reportEvent("${prefix}card_open", params)
}

fun reportCardClose(context: Context) {
    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    logEvent(
        context,
        "DevicesAnalytics",
        "${prefix}card_close"
    )
    AppMetrica.reportEvent("${prefix}card_close")
}

/**
 * Converts the numeric device type into the analytics label and forwards it to
 * reportAddDeviceType. Types 4 and 13 share a code, so the title resource decides between them:
 * type 13 with matter_socket gives "plug_matter". Any code not listed gives "unknown".
 */
fun reportAddDeviceTypeItem(context: Context, item: DeviceItem) {
    val method = when (item.type) {
        0 -> "plug_wifi"
        1 -> "relay_wifi"
        2 -> "camera"
        3 -> "irc"
        4 -> {
            if (item.titleRes == R.string.switch_title) "switch" else "sensor"
        }
        5 -> "ir_custom"
        6 -> "sh10"
        10 -> "sh20"
        20 -> "router"
        7 -> "router_control"
        11 -> "router_zigbee"
        12 -> "sl10"
        14 -> "sh130"
        15 -> "sh130pro"
        17 -> "speaker"
        18 -> "sh131"
        21 -> "sh131pro"
        13 -> when (item.titleRes) {
            R.string.matter_relay -> "relay_matter"
            R.string.matter_socket -> "plug_matter"
            else -> "matter_wifi"
        }
        16 -> "matter_over_thread"
        else -> "unknown"
    }
    reportAddDeviceType(context, method)
}

fun reportAddDeviceType(context: Context, method: String) {
    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    val params = mapOf("type" to method)
    logEvent(context, "DevicesAnalytics", "${prefix}add_device_type", params)
    AppMetrica.reportEvent("${prefix}add_device_type", params)
}

fun reportAddDeviceStart(context: Context) {
    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    logEvent(context, "DevicesAnalytics", "${prefix}add_device_start")
    AppMetrica.reportEvent("${prefix}add_device_start")
}

fun reportAddDeviceSuccess(context: Context) {
    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    logEvent(context, "DevicesAnalytics", "${prefix}add_device_success")
    AppMetrica.reportEvent("${prefix}add_device_success")
}

fun reportDeviceRemove(context: Context) {
    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    logEvent(context, "DevicesAnalytics", "${prefix}device_remove")
    AppMetrica.reportEvent("${prefix}device_remove")
}

fun reportAddDeviceError(context: Context) {
    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""

    logEvent(context, "DevicesAnalytics", "${prefix}add_device_error")
    AppMetrica.reportEvent("${prefix}add_device_error")
}

/**
 * The first matching branch wins, so if any of these exception types extend one another, moving a
 * branch changes the result. ApiFaultNine and ApiFaultEight share the generic query error, and
 * every other Throwable maps to the unknown-error text.
 */
internal fun getErrorMessageResId(e: Throwable): Int {
    return when (e) {
        is ApiFaultTwo -> R.string.alerts_error_device_offline
        is ApiFaultSix -> R.string.alerts_error_limit_exceeded
        is ApiFaultFour -> R.string.alerts_error_duplicate_notify
        is ApiFaultThree -> R.string.alerts_error_duplicate_alarm
        is PlainApiClient -> R.string.alerts_error_date_in_the_past
        is ApiFaultOne -> R.string.alerts_error_date_too_far_in_future
        is ApiFaultEleven -> R.string.alerts_error_text_length_exceeded
        is ApiFaultFive -> R.string.alerts_error_feature_unavailable
        is ApiFaultTen -> R.string.alerts_error_result_unknown
        is ApiFaultSeven -> R.string.alerts_error_load_network
        is ApiFaultNine, is ApiFaultEight -> R.string.base_query_error
        else -> R.string.alerts_error_unknown
    }
}

/**
 * Today and the next day are matched by equality against the device clock before any formatting.
 * Every other date, past dates included, goes to the pattern, which leaves out the year only when
 * it matches the current one and uses the default locale for month names.
 */
internal fun formatAlertDate(fragment: ReminderFormFragment, date: LocalDate): String {
    val todayDate = LocalDate.now()
    return when (date) {
        todayDate -> fragment.getString(R.string.alerts_today)
        todayDate.plusDays(1) -> fragment.getString(R.string.alerts_tomorrow)
        else -> {
            val pattern = if (date.year == todayDate.year) {
                "d MMMM"
            } else {
                "d MMMM yyyy"
            }
            date.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))
        }
    }
}

internal fun getDayNameResId(day: DayOfWeek): Int = when (day) {
    DayOfWeek.MONDAY -> R.string.alerts_monday
    DayOfWeek.TUESDAY -> R.string.alerts_tuesday
    DayOfWeek.WEDNESDAY -> R.string.alerts_wednesday
    DayOfWeek.THURSDAY -> R.string.alerts_thursday
    DayOfWeek.FRIDAY -> R.string.alerts_friday
    DayOfWeek.SATURDAY -> R.string.alerts_saturday
    DayOfWeek.SUNDAY -> R.string.alerts_sunday
}

// Wide viewports lay bars out from the start, narrow ones from the end.
internal fun computeBarPosition(
    index: Int,
    barCount: Int,
    viewportStart: Int,
    viewportEnd: Int
): Int {
    // Wide or narrow is decided by viewportEnd alone, not by the span. Example with 4 bars over
    // 0..2000: spacing 500 gives 0, 750, 1250, 2000. Over 0..800 it is narrow: spacing 200 gives
    // 800, 500, 300, 0.
    val viewportWidthBars = viewportEnd > 1000
    // When barCount is zero the spacing is 0, which avoids dividing by zero; the integer division
    // drops any remainder.
    val spacing = if (barCount > 0) ((viewportEnd - viewportStart) / barCount) else 0

    return when {
        viewportWidthBars && index == 0 -> viewportStart
        viewportWidthBars && index == barCount - 1 -> viewportEnd
        viewportWidthBars -> viewportStart + index * spacing + spacing / 2
        index == 0 -> viewportEnd
        index == barCount - 1 -> viewportStart
        else -> viewportEnd - index * spacing - spacing / 2
    }
}

// Cubic fit that maps the signal level to a 0..100 percentage.
internal fun rssiToPercent(rssi: Int): Int {
    // Exactly -101 gives 0, any other level at or below -93 gives 1, and -20 or stronger is capped
    // at 100.
    if (rssi == -101) return 0
    if (rssi <= -93) return 1
    if (rssi >= -20) return 100
    val x = rssi.toDouble()
    // Adding 0.5 before toInt rounds to the nearest value, because toInt truncates and the result
    // is positive here. Example: -50 gives about 78.79 + 0.5 = 79.29, so 79.
    return (-4.0864e-6 * x.pow(3) - 1.60444957e-2 * x.pow(2) - 0.4152034178 * x + 97.6344074311 + 0.5).toInt()
}

/**
 * Checks are in priority order: a hardware error hides test, muted and alarm states, and a test
 * hides mute and fire or smoke.
 */
internal fun getAlarmState(device: Device): AlarmStateResolver.AlarmState {
    return when {
        isPropertyTrue(device, "HARDWARE_ERROR_STATUS") -> AlarmStateResolver.AlarmState.HARDWARE_ERROR
        isPropertyTrue(device, "ALARM_TEST") -> AlarmStateResolver.AlarmState.TEST
        isPropertyTrue(device, "DEVICE_MUTED") -> AlarmStateResolver.AlarmState.MUTED
        isPropertyTrue(device, "FIRE") || isPropertyTrue(device, "SMOKE") -> AlarmStateResolver.AlarmState.ALARM
        else -> AlarmStateResolver.AlarmState.NORMAL
    }
}

internal fun isPropertyTrue(device: Device, kind: String): Boolean {
    // Matches "true" anywhere in the value's string form. A missing property or a null value
    // counts as false.
    return device.findPropertyByKind(kind)?.value?.toString()?.contains("true") == true
}

/**
 * Names must match DayOfWeek constants exactly, in upper case. Invalid entries are dropped
 * silently, while order and duplicates are kept.
 */
internal fun parseDaysOfWeek(daysList: Collection<String>): ArrayList<DayOfWeek> {
    return daysList.mapNotNullTo(ArrayList()) { dayStr ->
        runCatching { DayOfWeek.valueOf(dayStr) }.getOrNull()
    }
}

internal fun getLedAnimationIcon(valueId: String?): Int {
    // When no entry has an equal valueId, the bright-light icon is used.
    val animation = LedAnimationAdapter.LedAnimation.entries
        .firstOrNull { it.valueId == valueId }
    return animation?.icon ?: R.drawable.ic_animation_bright_light
}

/**
 * Device types without a mapping return early and send nothing. Unlike the other reporters, this
 * one reports only to AppMetrica.
 */
internal fun reportCardStateEvent(deviceType: String?, clicked: Boolean) {
    val event = when (deviceType) {
        "LIGHT" -> if (clicked) "card_lamp_on" else "card_lamp_off"
        "RELAY" -> if (clicked) "card_relay_on" else "card_relay_off"
        "PLUG" -> if (clicked) "card_plug_on" else "card_plug_off"
        "LIGHT_STRIP" -> if (clicked) "card_led_on" else "card_led_off"
        "THERMOSTAT" -> if (clicked) "card_thermostat_on" else "card_thermostat_off"
        "THERMORADIATOR" -> if (clicked) "card_thermoreg_on" else "card_thermoreg_off"
        else -> null
    } ?: return

    val role = HomeViewModel.getInstance().userInfo.role
    val prefix = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
    AppMetrica.reportEvent("$prefix$event")
}

/**
 * Returns null for errors this screen does not explain, so callers must handle that case
 * themselves. The dialog that is returned has only the acknowledgement button.
 */
internal fun showAlertErrorDialog(context: Context, e: Throwable, isAlarm: Boolean): TwoButtonDialog? {
    val message = when (e) {
        is ApiFaultFour -> AlertFailureMessage(
            R.string.alerts_duplicate_title,
            R.string.alerts_duplicate_description
        )
        is ApiFaultSix -> AlertFailureMessage(
            if (isAlarm) R.string.alerts_alarm_limit_title else R.string.alerts_reminder_limit_title,
            if (isAlarm) R.string.alerts_alarm_limit_description else R.string.alerts_reminder_limit_description
        )
        is ApiFaultEight -> {
            // For ApiFaultEight, alarms get no dialog; only reminders explain the failure.
            if (isAlarm) return null
            AlertFailureMessage(
                R.string.alerts_reminder_fired_title,
                R.string.alerts_reminder_fired_description
            )
        }
        else -> return null
    }

    return TwoButtonDialog(
        context = context,
        title = context.getString(message.titleRes),
        summary = context.getString(message.summaryRes),
        leftButtonText = context.getString(R.string.ok_small)
    ).apply {
        showSingleButton()
    }
}

internal fun showDeleteAlertDialog(
    context: Context,
    isAlarm: Boolean,
    onConfirm: () -> Unit
): TwoButtonDialog {
    val raw = context.getString(if (isAlarm) R.string.alerts_alarm else R.string.alerts_reminder)
    // Lower-cases the first letter so the word reads naturally inside the title format; an empty
    // string passes through unchanged.
    val entity = if (raw.isNotEmpty()) raw[0].lowercaseChar() + raw.substring(1) else raw
    return TwoButtonDialog(
        context = context,
        title = context.getString(R.string.alerts_delete_title, entity),
        summary = context.getString(R.string.alerts_delete_description),
        leftButtonText = context.getString(R.string.cancel),
        rightButtonText = context.getString(R.string.delete_string)
    ).apply {
        setLeftClickListener { dismiss() }
        // onConfirm runs before dismiss, so the action starts even if dismissing has side effects.
        setRightClickListener {
            onConfirm()
            dismiss()
        }
        showCriticalButtons()
    }
}

internal fun showColorPickerDialog(
    color: Int,
    fragmentManager: FragmentManager,
    requestKey: String
) {
    // The starting color goes to the picker under the "color" key.
    val colorPickerFragment: Fragment = ColorPickerBottomSheetFragment().apply { arguments =
        bundleOf("color" to color)
    }
    BottomSheetFragment().apply {
        // The wrapper sheet is given an empty title, a grabber, partial height and no close
        // button; the picker is then set as its content.
        arguments = Bundle().apply {
            putString("title", "")
            putBoolean("with_grabber", true)
            putBoolean("is_full_height", false)
            putBoolean("with_close_button", false)
        }
        contentFragment = colorPickerFragment
        backgroundColor = null
    }.show(fragmentManager, requestKey)
}

/**
 * Builds a LimitLine from the arguments. The dash effect uses dashedPhase for both the dash and the
 * gap lengths, starting at offset zero.
 */
internal fun createLimitLine(
    lineColor: Int,
    textColor: Int,
    dashedPhase: Float,
    typeface: Typeface,
    mpLimit: Float,
    name: String
): LimitLine {
    return LimitLine(mpLimit, name).apply {
        this.lineColor = lineColor
        this.textColor = textColor
        this.lineWidth = 1.0f
        // Equal on and off lengths make a dashed line that repeats evenly.
        enableDashedLine(dashedPhase, dashedPhase, 0f)
        labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        textSize = 11f
        this.typeface = typeface
        yOffset = 2f
    }
}

/** getDayNameResId under the name the repeat-days sheet calls. */
internal fun dayOfWeekNameRes(day: DayOfWeek): Int = getDayNameResId(day)

/** getErrorMessageResId under the name the alarm form calls; a state without an error shows the generic one. */
internal fun errorMessageResId(e: Throwable?): Int = if (e == null) R.string.error else getErrorMessageResId(e)
