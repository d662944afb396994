/*
 * Serializable line segment from (x0, y0) to (x1, y1), with optional id and mode.
 */
package org.cyberix.android.iotapi.entity.camera

import java.io.Serializable

data class CameraLine(
    val id: Int? = null,
    val mode: String? = null,
    val x0: Int = 0,
    val y0: Int = 0,
    val x1: Int = 0,
    val y1: Int = 0,
    val name: String = ""
) : Serializable {
    companion object
}
