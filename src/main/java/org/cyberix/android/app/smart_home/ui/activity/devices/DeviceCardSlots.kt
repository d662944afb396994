/*
 * The slots of a device's card (DeviceDetailsActivity2): thermostats get the thermo top, any other
 * device the default top; an IR hub, a smart speaker and a device of unknown class get their bottom
 * fragment registered in DeviceKindRegistry, so do IR devices (the IR controls container); any
 * other device gets the default bottom, its property sections (DeviceDetailsBottomFragment).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.alarm.CustomKey
import app.alarm.DeviceCardLayout
import app.alarm.ThermoDeviceKey
import app.support.ImageOptions
import devicecard.DefaultBottomKey
import devicecard.DefaultTopKey
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

fun ImageOptions.forDevice(device: Device): DeviceCardLayout = DeviceCardLayout(
    if (device.isThermostatLike) ThermoDeviceKey() else DefaultTopKey,
    when {
        device.hasIrReceiver() -> CustomKey("ir_hub")
        device.isSmartSpeaker -> CustomKey("smart_speaker")
        device.isClassType(EDeviceClassType.UNKNOWN) -> CustomKey("unknown")
        device.isIrDevice || device.isHubIrDevice -> CustomKey("ir_device")
        else -> DefaultBottomKey
    },
)
