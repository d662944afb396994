/*
 * Wraps a GuardModel as a guard list row drawn as a device item.
 */
package app.guard

import org.cyberix.android.iotapi.entity.house.GuardModel

data class DeviceRow(
    @JvmField val model: GuardModel
) : GuardRow
