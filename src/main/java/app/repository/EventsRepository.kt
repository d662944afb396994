/*
 * The events screens' way to the events API (the EventsApi of the HouseDeviceFactory Koin hands
 * out), and whether the current house's dashboard has a cameras section: its id is stored per
 * house in the auth preferences under the house id followed by "CAMERAS", as the events screen
 * reads it.
 */
package app.repository

import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.net.EventsApi

class EventsRepository(val api: () -> EventsApi) {

    fun isCamerasSectionEnabled(): Boolean {
        val prefs = ApplicationSmartHome.instance.getSharedPreferences("auth", 0)
        val houseId = prefs.getString("house_id", "").orEmpty()
        return houseId.isNotEmpty() && !prefs.getString(houseId + "CAMERAS", "").isNullOrEmpty()
    }
}
