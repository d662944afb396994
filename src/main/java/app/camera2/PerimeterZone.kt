/*
 * One perimeter zone with an optional id and mode, a name and its vertices.
 */
package app.camera2

data class PerimeterZone(
    val id: Int?,
    val name: String,
    val mode: String?,
    val vertices: List<PerimeterVertex>
)
