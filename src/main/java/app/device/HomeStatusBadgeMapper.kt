/*
 * Turns a device and its camera registry into one home-screen status badge, then into the icon,
 * color and label resources that draw it. Callers first call resolveBadgeState to pick a single
 * state by priority, then pass that state with the same device to badgeStyle. The device is needed
 * again because router devices get their own offline and initializing labels. Both methods are
 * pure and share only the offlineStyle template.
 */
package app.device

import app.model.UpdateState
import org.cyberix.android.app.smart_home.adapters.HomeStatusBadgeState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

object HomeStatusBadgeMapper {

    /**
     * Shared template for the offline badge. The router case copies it and swaps only the label,
     * so icon and color stay the same.
     */
    val offlineStyle = HomeStatusBadgeStyle(
        iconRes = R.drawable.ic_connection_wifi_signal_slash,
        colorRes = R.color.icon_critical,
        labelRes = R.string.device_status_offline,
    )

    /**
     * The when takes the first matching branch, so branch order sets priority. Tamper conditions
     * outrank every device status, statuses that block use outrank an update in progress, and
     * battery and power checks come last. For example, an offline device with a low battery shows
     * OFFLINE, never BATTERY_LOW.
     */
    fun resolveBadgeState(device: Device, registry: CameraRegistry): HomeStatusBadgeState {
        val updateState = device.firmwareUpgradeProgress

        return when {
            registry.isTampered() -> HomeStatusBadgeState.TAMPER
            // Reached only when isTampered is false, so a tamper property with value "true" lands
            // here when tamper analytics is not enabled.
            registry.hasTamperAlert() -> HomeStatusBadgeState.UNCOVERED
            device.status == DeviceStatus.UNAVAILABLE -> HomeStatusBadgeState.UNAVAILABLE
            device.status == DeviceStatus.NOT_WORKING -> HomeStatusBadgeState.NOT_WORKING
            device.status == DeviceStatus.REMOVING -> HomeStatusBadgeState.REMOVING
            device.status == DeviceStatus.OFFLINE -> HomeStatusBadgeState.OFFLINE
            device.status == DeviceStatus.INITIALIZING -> HomeStatusBadgeState.INITIALIZING
            // Any progress value other than the queued or no-update markers counts as updating, so
            // this outranks NEED_UPDATE and every later check.
            updateState != UpdateState.IN_QUEUE.value && updateState != UpdateState.NO_UPDATE.value -> HomeStatusBadgeState.UPDATING
            device.status == DeviceStatus.NEED_UPDATE -> HomeStatusBadgeState.NEED_UPDATE
            // Mute is shown only for an online device (the mute exemption of another version,
            // DeviceCommands.isMuteExempt, exists nowhere and nothing here names its devices).
            device.status == DeviceStatus.ONLINE && device.muted -> HomeStatusBadgeState.MUTE
            // Battery is checked only when the registry holds a "BATTERY" key. The threshold is
            // inclusive, so a level of exactly 20 shows the low-battery badge.
            registry.hasKind("BATTERY") && device.batteryLevel <= 20 -> HomeStatusBadgeState.BATTERY_LOW
            device.status == DeviceStatus.SHUTDOWN || device.status == DeviceStatus.DISABLED -> HomeStatusBadgeState.POWER_LOSS
            device.status == DeviceStatus.VIRTUAL -> HomeStatusBadgeState.VIRTUAL
            device.status == DeviceStatus.UNKNOWN -> HomeStatusBadgeState.UNKNOWN
            else -> HomeStatusBadgeState.NONE
        }
    }

    /**
     * The device is read only for OFFLINE and INITIALIZING, to choose router-specific labels.
     * Every other state maps to a fixed style.
     */
    fun badgeStyle(state: HomeStatusBadgeState, device: Device): HomeStatusBadgeStyle = when (state) {
        HomeStatusBadgeState.TAMPER -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_device_status_tamper,
            colorRes = R.color.icon_critical,
            labelRes = R.string.device_status_opened_press,
        )

        HomeStatusBadgeState.UNCOVERED -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_device_status_tamper,
            colorRes = R.color.icon_critical,
            labelRes = R.string.device_status_opened,
        )

        HomeStatusBadgeState.UNAVAILABLE -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_symbol_circle_xmark,
            colorRes = R.color.icon_critical,
            labelRes = R.string.device_status_unavailable,
        )

        HomeStatusBadgeState.NOT_WORKING -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_device_status_not_working,
            colorRes = R.color.icon_critical,
            labelRes = R.string.device_status_not_working,
        )

        HomeStatusBadgeState.REMOVING -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_unsorted_trash_bin,
            colorRes = R.color.icon_critical,
            labelRes = R.string.device_status_removing,
        )

        HomeStatusBadgeState.OFFLINE -> {
            if (device.isClassType(EDeviceClassType.ROUTER)) {
                offlineStyle.copy(labelRes = R.string.router_unavailable)
            } else {
                offlineStyle
            }
        }

        // Initializing and updating badges set no icon or color and show a progress indicator
        // instead.
        HomeStatusBadgeState.INITIALIZING -> HomeStatusBadgeStyle(
            labelRes = if (device.isClassType(EDeviceClassType.ROUTER)) {
                R.string.router_search_in_progress
            } else {
                R.string.device_status_initializing
            },
            showProgress = true,
        )

        HomeStatusBadgeState.UPDATING -> HomeStatusBadgeStyle(
            labelRes = R.string.update_in_progress,
            showProgress = true,
        )

        HomeStatusBadgeState.NEED_UPDATE -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_symbol_circle_exclamation,
            colorRes = R.color.azure_primary,
            labelRes = R.string.update_available,
        )

        HomeStatusBadgeState.MUTE -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_communication_bell_slash,
            colorRes = R.color.icon_secondary,
            labelRes = R.string.device_status_muted,
        )

        // Low battery carries only the icon and the critical color, with no label.
        HomeStatusBadgeState.BATTERY_LOW -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_hardware_battery,
            colorRes = R.color.icon_critical,
        )

        HomeStatusBadgeState.POWER_LOSS -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_system_power,
            colorRes = R.color.icon_secondary,
            labelRes = R.string.no_power,
        )

        HomeStatusBadgeState.VIRTUAL -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_shape_cube,
            colorRes = R.color.icon_disabled,
            labelRes = R.string.device_status_virtual,
        )

        HomeStatusBadgeState.UNKNOWN -> HomeStatusBadgeStyle(
            iconRes = R.drawable.ic_symbol_circle_question,
            colorRes = R.color.icon_secondary,
            labelRes = R.string.device_status_unknown,
        )

        // NONE takes the style's constructor defaults.
        HomeStatusBadgeState.NONE -> HomeStatusBadgeStyle()
    }
}
