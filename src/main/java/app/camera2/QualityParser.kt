/*
 * Companion of StreamQuality: reads a quality from its wire value ("low", "medium", "high"); any
 * other value, or none, gives UNKNOWN.
 */
package app.camera2

class QualityParser {
    fun parse(value: String?): StreamQuality =
        StreamQuality.entries.firstOrNull { it.wireValue == value } ?: StreamQuality.UNKNOWN
}
