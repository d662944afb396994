/*
 * List of detection object names, which defaults to "any" and "person".
 */
package app.camera2

data class DetectionObjects(
    val objects: List<String> = listOf(
        "any",
        "person"
    )
)
