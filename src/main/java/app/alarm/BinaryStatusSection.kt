/*
 * Builds a read-only status row for single-channel devices that expose trigger-style boolean
 * properties. getRelevantPropertyIds claims the matching property ids, createView inflates the
 * row, and bind fills it. bind first resolves an alarm state: only smoke or gas sensors consult
 * DeviceAlertHelper, and all other devices count as NORMAL. It hides the row on HARDWARE_ERROR,
 * then derives the label, icon and colors from the test, offline and triggered status. One
 * triggered flag drives the text color and icon tint, and for motion and open/close kinds it also
 * picks the icon.
 */
package app.alarm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.AppHelper
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmStateResolver
import org.cyberix.android.app.smart_home.ui.activity.devices.getAlarmState
import org.cyberix.android.app.smart_home.ui.activity.devices.card.SectionOrder
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device

/**
 * Секция «Статус» с read-only binary-свойствами из [TRIGGER_KINDS]
 * (протечка, дым, пожар, газ, движение, открытие и т.п.).
 *
 * Использует view-тип R.layout.section_readonly_value (CyberixListItem).
 * Для датчиков дыма/газа состояние тревоги берётся из [DeviceAlertHelper].
 */
class BinaryStatusSection : DeviceTypeHandler {

    override val key: String = "binary_status"

    override val order: Int = SectionOrder.BINARY_STATUS.ordinal

    override val isReadOnly: Boolean = true

    override fun getSortOrder(): Int = order

    override fun getConsumedPropertyIds(device: Device, supportedActions: Set<String>): List<String> {
        // Devices with more than one channel claim no ids, so this section is left out for them. A
        // null property list likewise gives an empty result.
        if (device.onOffIds.size > 1) return emptyList()
        val props = device.properties ?: emptyList()
        return props.filter {
            // A property counts only if its kind is in TRIGGER_KINDS and its id is among the
            // supported actions. For example, a LEAK property whose id is not supported is
            // dropped.
            it.kind in TRIGGER_KINDS && it.id in supportedActions
        }.map { it.id }
    }

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.section_readonly_value, parent, false)
    }

    override fun bindView(view: View, sectionContext: DeviceSectionContext, consumedPropertyIds: List<String>) {
        val item = view as CyberixListItem
        val device = sectionContext.device

        val alarmState = if (device.isSmokeOrGasSensor()) getAlarmState(device)
        else AlarmStateResolver.AlarmState.NORMAL

        // A hardware error hides the whole row and returns before any text or icon is set. The
        // else branch restores visibility because an earlier bind may have left the view GONE.
        if (alarmState == AlarmStateResolver.AlarmState.HARDWARE_ERROR) {
            item.visibility = View.GONE
            return
        } else {
            item.visibility = View.VISIBLE
        }
        val offline = device.isOffline || device.isUnavailable
        val isTest = (alarmState == AlarmStateResolver.AlarmState.TEST)
        // Test mode always counts as an alarm, even when offline. Otherwise an offline or
        // unavailable device is never shown as alarming, whatever its stored value.
        val isAlarm = isTest || (!offline && device.getBooleanValue(device.getAlarmKind()))
        // The label is chosen in this order: the test text, then the offline status title, then
        // the behavior label when the device is triggered, and otherwise the brightness label.
        val labelRes = if (isTest) {
            R.string.test_alarm
        } else if (offline) {
            device.getStatusLabelRes()
        } else if (device.getBooleanValue(device.getAlarmKind())) {
            // The behavior is created lazily and stored on the device, so later binds reuse the
            // same instance.
            if (device.deviceBehavior == null) device.deviceBehavior = device.createBehavior()
            device.deviceBehavior!!.warningLabelResId
        } else {
            device.getBrightnessLabelRes()
        }
        val title = item.context.getString(R.string.state)
        val value = item.context.getString(labelRes)

        // Колокольчик при тестовом сигнале; иначе иконка по alarmKind
        val iconResId = if (isTest) R.drawable.ic_communication_bell else {
            val kind = device.getAlarmKind()
            when (kind) {
                "GAS" -> R.drawable.ic_weather_smoke
                "SMOKE" -> R.drawable.ic_weather_smoke
                "LEAK" -> R.drawable.ic_weather_droplet
                "MOTION" -> if (isAlarm) R.drawable.ic_cctv_move else R.drawable.ic_cctv_person_stand
                "OPEN_CLOSE" -> if (isAlarm) R.drawable.ic_cctv_door_warning else R.drawable.ic_cctv_door_close
                "FIRE" -> R.drawable.ic_weather_smoke
                else -> device.getKindIconRes(kind)
            }
        }

        val headerTextColor = if (isAlarm) R.color.text_critical
        else if (offline) R.color.text_tertiary else R.color.text_secondary

        val iconTintColor = if (isAlarm) R.color.icon_critical
        else R.color.icon_secondary

        item.setHeader(ListItemHeader(title))

        // A zero icon id can come from getKindIconRes for kinds not listed above. In that case
        // only the value text is shown as the trailing item.
        if (iconResId == 0) {
            item.setTrailingItem(ControlType.TEXT)
            AppHelper.setTrailingText(value, item)
            setHeaderTextColor(item, headerTextColor)
        } else {
            val trailingIcon = item.context.getDrawable(iconResId)!!
            AppHelper.setTrailingTextWithIcon(item, trailingIcon, value)
            // The trailing view is expected to be a LinearLayout whose first child is the value
            // text. If either cast fails, the text color is left unchanged.
            val tvOff = item.trailingView as? LinearLayout
            val tvOffTextView = tvOff?.getChildAt(0) as? TextView
            tvOffTextView?.setTextColor(item.context.getColor(headerTextColor))
            // Цвет иконки: критический при тревоге, иначе вторичный
            AppHelper.setTrailingTextIconTint(item, item.context.getColor(iconTintColor))
        }

    }

    companion object {
        /**
         * These are the kinds treated as binary triggers; membership is checked in
         * getRelevantPropertyIds.
         */
        val TRIGGER_KINDS = setOf(
            "LEAK",
            "SMOKE",
            "FIRE",
            "GENERIC_TRIGGERED",
            "GLASS_BREAKAGE",
            "GAS",
            "MOTION",
            "OPEN_CLOSE",
            "EMERGENCY",
            "ACTION",
            "WIRELESS_BUTTON"
        )
    }
}
