/*
 * Looks a device up in a map keyed by device: under its node id first, then under its id.
 */
package app.devices.ui

import app.eventutil.DeviceEventHelper
import org.cyberix.android.iotapi.entity.device.Device

fun <V> DeviceEventHelper.findByNodeOrId(statuses: Map<String, V>, device: Device): V? =
    statuses[device.nodeId] ?: statuses[device.id2]
