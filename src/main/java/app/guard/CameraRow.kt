/*
 * Wraps a GuardModel as a guard list row drawn with the camera layout.
 */
package app.guard

import org.cyberix.android.iotapi.entity.house.GuardModel

data class CameraRow(
    @JvmField val model: GuardModel
) : GuardRow
