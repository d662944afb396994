/*
 * Status badge of the device card screens (alarm and thermostat cards): one state by priority,
 * then drawn on the card's StatusTooltipImageView with the same icons, colours and labels as the
 * home list badge (app.device.HomeStatusBadgeMapper). Extensions of DeviceEventHelper, the name
 * the card screens call them by.
 */
package app.alarm

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.eventutil.DeviceEventHelper
import org.cyberix.android.app.smart_home.ui.activity.devices.card.DeviceStatusBadgeState
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

/**
 * The first match wins: a device being removed, offline, still initializing, then a firmware
 * update in progress (progressValid), else no badge.
 */
fun DeviceEventHelper.resolveBadgeState(device: Device, progressValid: Boolean): DeviceStatusBadgeState = when {
    device.status == DeviceStatus.REMOVING -> DeviceStatusBadgeState.REMOVING
    device.status == DeviceStatus.OFFLINE -> DeviceStatusBadgeState.OFFLINE
    device.status == DeviceStatus.INITIALIZING -> DeviceStatusBadgeState.INITIALIZING
    progressValid -> DeviceStatusBadgeState.UPDATING
    else -> DeviceStatusBadgeState.NONE
}

/**
 * Draws the state on the badge, which is hidden for NONE. Initializing and updating show a spinner;
 * a router gets its own offline and initializing labels. The badge's tooltips follow the owner's
 * lifecycle.
 */
fun DeviceEventHelper.applyStatusBadge(
    view: StatusTooltipImageView,
    state: DeviceStatusBadgeState,
    device: Device,
    owner: LifecycleOwner,
) {
    view.observeLifecycle(owner)
    val isRouter = device.isClassType(EDeviceClassType.ROUTER)
    when (state) {
        DeviceStatusBadgeState.REMOVING -> StatusTooltipImageView.setStatusIcon(
            view, R.drawable.ic_unsorted_trash_bin, R.color.icon_critical, R.string.device_status_removing
        )
        DeviceStatusBadgeState.OFFLINE -> StatusTooltipImageView.setStatusIcon(
            view,
            R.drawable.ic_connection_wifi_signal_slash,
            R.color.icon_critical,
            if (isRouter) R.string.router_unavailable else R.string.device_status_offline
        )
        DeviceStatusBadgeState.INITIALIZING -> StatusTooltipImageView.showSpinner(
            view, if (isRouter) R.string.router_search_in_progress else R.string.device_status_initializing
        )
        DeviceStatusBadgeState.UPDATING -> StatusTooltipImageView.showSpinner(view, R.string.update_in_progress)
        DeviceStatusBadgeState.NONE -> {
            view.reset()
            view.visibility = View.GONE
        }
    }
}
