/*
 * Default limits for perimeter zones: up to 4 regions with 6 vertices each, plus the sense range.
 */
package app.camera2

data class PerimeterLimits(
    val sense: SenseRange = SenseRange(),
    val maxRegions: Int = 4,
    val maxVertices: Int = 6,
    val modes: List<String> = listOf(
        SensorType.INSIDE.wireValue,
        SensorType.OUTSIDE.wireValue,
        SensorType.TWO_WAY.wireValue,
        SensorType.CONTACT.wireValue
    )
)
