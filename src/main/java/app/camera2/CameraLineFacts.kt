/*
 * Internal value describing a named line by its mode, an optional id and its endpoints (x0, y0)
 * and (x1, y1).
 */
package app.camera2

data class CameraLineFacts(
    val id: Int?,
    val mode: String,
    val x0: Int,
    val y0: Int,
    val x1: Int,
    val y1: Int,
    val name: String,
)
