/*
 * The section sources of a device card: the block sections, which take groups of properties, and
 * the single-property sections, which take what the blocks leave.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.alarm.DevicePropertyRenderer
import app.alarm.DeviceTypeHandler

class DeviceSectionAssembler(
    val blockSections: List<DeviceTypeHandler>,
    val propertySections: List<DevicePropertyRenderer>,
)
