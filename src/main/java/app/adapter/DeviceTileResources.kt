/*
 * The device tile's icon, background and status texts under the names MultiTypeAdapter's device
 * list reads: every behavior has one icon for all states, and its warning label is the text of
 * the active (on, triggered) state.
 */
package app.adapter

import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceBehavior

fun DeviceBehavior.iconRes(): Int = iconResId

fun DeviceBehavior.inactiveIconRes(): Int = iconResId

fun DeviceBehavior.warningIconRes(): Int = iconResId

fun DeviceBehavior.backgroundRes(): Int = backgroundResId

fun DeviceBehavior.activeStatusRes(): Int = warningLabelResId

/** The offline, not-working or removing label of the device's status. */
val Device.statusTitleRes: Int
    get() = statusLabelRes
