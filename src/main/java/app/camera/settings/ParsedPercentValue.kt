/*
 * One recording-depth option read from an array entry "title%days", for example "Week%7": the
 * title, the depth in hours and in days, and whether the tariff offers it.
 */
package app.camera.settings

class ParsedPercentValue(
    val raw: String,
    val label: String = raw.substringBefore('%'),
    val second: Int = raw.split('%').getOrNull(1)?.trim()?.toIntOrNull() ?: 0,
    val first: Int = second * 24,
    val enabled: Boolean = true,
) {
    /**
     * Form used where only the availability is known; label and depths come from raw.
     */
    constructor(raw: String, enabled: Boolean) : this(raw, raw.substringBefore('%'), enabled = enabled)
}
