/*
 * Groups a camera's analytics lines, zones, sensitivities and limits. Every field has a default,
 * so calling the constructor with no arguments gives a complete blank set.
 */
package app.camera2

data class CameraAnalyticsAreas(
    val lines: List<CameraLineFacts> = emptyList(),
    val zones: List<PerimeterZone> = emptyList(),
    val lineSense: String = "1",
    val perimeterSense: String = "2",
    val lineLimits: LineCrossLimits = LineCrossLimits(),
    val perimeterLimits: PerimeterLimits = PerimeterLimits(),
    val detectionObjects: DetectionObjects = DetectionObjects(),
    val personRanges: PersonRanges2 = PersonRanges2()
)
