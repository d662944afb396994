/*
 * Describes one block section of a device card: its key and sort position, which of the device's
 * visible properties it takes, and the view it inflates and fills. A read-only block only shows
 * the properties it takes, so they still get their own single-property sections; any other block
 * takes them over.
 */
package app.alarm

import android.view.View
import android.view.ViewGroup
import org.cyberix.android.iotapi.entity.device.Device

interface DeviceTypeHandler {
    /** Position of the section on the card; lower values come first. */
    val order: Int

    /** Names the section; together with the property ids it shows it forms the section key. */
    val key: String

    val isReadOnly: Boolean
        get() = false

    fun isEnabledByDefault(): Boolean = true

    fun getSortOrder(): Int = order

    /** The ids out of visiblePropertyIds that this section takes; empty when it shows nothing. */
    fun getConsumedPropertyIds(device: Device, visiblePropertyIds: Set<String>): List<String>

    fun createView(parent: ViewGroup): View

    fun bindView(view: View, sectionContext: DeviceSectionContext, consumedPropertyIds: List<String>)
}
