/*
 * Zone change carrying an id, a mode and vertex updates; unlike PerimeterZone, it has no name.
 */
package app.camera2

data class PerimeterZoneUpdate(
    val id: Int?,
    val mode: String?,
    val vertices: List<PerimeterVertex>
)
