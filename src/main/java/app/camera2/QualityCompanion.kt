/*
 * Turns a nullable quality string into a StreamQuality by taking the first entry whose wire value
 * matches, and uses UNKNOWN otherwise.
 */
package app.camera2

object QualityCompanion {
    /** Matches the trimmed, lower-cased value against the wire values; falls back to UNKNOWN. */
    @JvmStatic
    fun parse(value: String?): StreamQuality =
        StreamQuality.entries.find { it.wireValue == value?.trim()?.lowercase() }
            ?: StreamQuality.UNKNOWN
}
