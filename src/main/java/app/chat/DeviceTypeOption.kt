/*
 * Selectable device type entry with name, optional icon and mutable selection.
 */
package app.chat

import app.support.model.DeviceType

data class DeviceTypeOption(
    val type: DeviceType,
    val name: String,
    val iconRes: Int?,
    var isSelected: Boolean
)
