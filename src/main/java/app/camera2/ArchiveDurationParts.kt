/*
 * Optional hour, minute and second parts of an archive duration, each of which may be absent.
 */
package app.camera2

data class ArchiveDurationParts(
    val hours: Int? = null,
    val minutes: Int? = null,
    val seconds: Int? = null,
)
