/*
 * The tone and icon of an event row, for the event row binders (EventDispatcher through
 * DeviceEventHelper.classifyEvent, the camera rows of EventsAdapter through eventVisualFor).
 */
package app.device.ui

import app.eventutil.DeviceEventHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.events.Event

/**
 * The tone follows the event's level (CRITICAL critical, SECURITY brand, USER info, anything else
 * secondary), the icon the feed, and in device and house feeds the source device's own icon when
 * it is known.
 */
fun eventVisualFor(feed: DeviceCategory, device: Device?, event: Event): EventVisual {
    val tone = when (event.level) {
        "CRITICAL" -> BadgeStyle.CRITICAL
        "SECURITY" -> BadgeStyle.BRAND
        "USER" -> BadgeStyle.INFO
        else -> BadgeStyle.SECONDARY
    }
    val icon = when (feed) {
        DeviceCategory.CAMERA -> R.drawable.ic_cctv_video
        DeviceCategory.GUARD -> R.drawable.ic_security_shield
        DeviceCategory.LIGHT -> R.drawable.ic_cctv_circle_bulb
        DeviceCategory.CLIMATE -> R.drawable.ic_device_air_conditioner
        DeviceCategory.DEVICE, DeviceCategory.HUB -> device?.iconRes ?: R.drawable.ic_cctv_controller
    }
    return EventVisual(tone, icon)
}

fun DeviceEventHelper.classifyEvent(feed: DeviceCategory, device: Device?, event: Event): EventVisual =
    eventVisualFor(feed, device, event)
