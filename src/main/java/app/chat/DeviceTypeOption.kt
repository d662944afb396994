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
) {
    /** The row title, as the device-type list reads it. */
    val title: String
        get() = name

    /** The row icon, as the device-type list reads it. */
    val icon: Int?
        get() = iconRes

    /** The radio state, as the device-type list reads it. */
    val selected: Boolean
        get() = isSelected
}
