/*
 * A time zone list entry made of a label and a time string, equal when both fields match.
 */
package app.house2

class ZoneOption(val label: String, val time: String) : TimezoneListEntry {
    override fun toString() = "Zone(label=$label, time=$time)"
    /**
     * Combines both fields that equals compares, keeping hash and equality consistent.
     */
    override fun hashCode() = label.hashCode() * 31 + time.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZoneOption) return false
        if (label != other.label) return false
        return time == other.time
    }
}
