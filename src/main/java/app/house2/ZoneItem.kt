/*
 * Wraps a TimezoneOption, and its equality and hash depend only on that option.
 */
package app.house2

import app.hub.models.TimezoneOption

class ZoneItem(val zone: TimezoneOption) {
    override fun toString() = "Item(zone=$zone)"
    override fun hashCode() = zone.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZoneItem) return false
        return zone == other.zone
    }
}
