/*
 * The time zone picker's conversions, served by Koin (DslBlock): a loaded list of the server's
 * CityTimeZone entries becomes the picker's TimezoneOption rows in the same order, and a chosen
 * option becomes the CityTimeZone that the picker returns. A null label or offset reads as "".
 */
package app.ui.listeners

import app.hub.models.TimezoneOption
import app.resource.Resource
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone

class TimezoneRepository {

    // Options of a successful load; null while loading, on error or when there is no data.
    fun toOptions(resource: Resource<*>?): List<TimezoneOption>? {
        @Suppress("UNCHECKED_CAST")
        val zones = resource?.data as List<CityTimeZone>?
        if (resource == null || !resource.isSuccess() || zones == null) return null
        return zones.map { TimezoneOption(it.continent, it.cityKey, it.label ?: "", it.offset ?: "") }
    }

    fun toCityTimeZone(option: TimezoneOption) = CityTimeZone(option.continent, option.cityKey, option.label, option.time)
}
