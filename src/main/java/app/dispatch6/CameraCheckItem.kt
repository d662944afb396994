/*
 * Pairs a room name, empty by default, with an optional available camera as a data class with
 * value equality.
 */
package app.dispatch6

import org.cyberix.android.iotapi.entity.tariff.AvailableCamera

data class CameraCheckItem(
    val room: String? = "",
    val camera: AvailableCamera? = null
)
