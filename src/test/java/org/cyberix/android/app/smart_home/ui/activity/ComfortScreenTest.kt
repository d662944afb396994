/*
 * Signs in against a CloudServer that holds one house with a climate sensor. It opens the Comfort
 * tile's screen to see the room and its reading, then unchecks the temperature row in the
 * settings. Last it checks what the server stored. Each test instance gets its own server, which
 * is stopped after the test, and every later step waits on the main looper through
 * AppTestDriver.loopUntil.
 */
package org.cyberix.android.app.smart_home.ui.activity

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The home tab's comfort tile: its screen lists the rooms' readings, and its settings leave a reading out of the tile. */
@RunWith(RobolectricTestRunner::class)
class ComfortScreenTest {
    /**
     * startServer also installs the key store and points the app's preferences at this server
     * before any activity starts.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun comfortTileListsTheSensorAndItsSettingsLeaveOutAReading() {
        // The returned id keys the later sectionChoice query.
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        // Adds one temperature property with the text value 21.5, in room Hall under controller
        // Hub.
        server.addDevice(server.addController(houseId, "Hub"), "Hall", JsonObject().apply {
            addProperty("title", "Climate sensor")
            addProperty("classType", "SENSOR_CLIMATE")
            add("properties", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("id", "temperature")
                    addProperty("kind", "TEMPERATURE")
                    addProperty("title", "temperature")
                    addProperty("value", "21.5")
                })
            })
        })
        val climate = AppTestDriver.openTile(AppTestDriver.signIn(), "Comfort", ClimateActivity::class.java)
        // The value 21.5 is expected with a °C suffix, beside the room name.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(climate).containsAll(listOf("Hall", "21.5°C")) })

        AppTestDriver.click(climate, R.id.climateSettingsButton)
        // The click only records an intent, so the settings screen is built from it here.
        val settings = AppTestDriver.launch(ClimateSettingsActivity::class.java, AppTestDriver.awaitStarted(ClimateSettingsActivity::class.java))
        // the room's reading as a row: the user leaves the temperature out of the comfort tile
        val temperature = settings.getString(R.string.tempereture_level)
        // A checked switch shows the row has loaded, and that temperature starts out on the tile.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(settings, temperature)?.isChecked == true })
        assertFalse(AppTestDriver.shownTexts(settings).contains(settings.getString(R.string.something_went_wrong)))
        // Unchecks the temperature row before applying.
        AppTestDriver.switchOf(settings, temperature)!!.performClick()
        AppTestDriver.click(settings, R.id.applyButton)

        // The COMFORT choice keeps one entry, and nothing in it names temperature.
        assertTrue(AppTestDriver.loopUntil { server.sectionChoice(houseId, "COMFORT").let { it.size() == 1 && !it.toString().contains("temperature") } })
        // the alarm notifications the user left on stay on
        assertTrue(AppTestDriver.loopUntil { server.userSettings().toString().contains("mutedEmergencyPushCategories") })
        // The failure message prints the stored settings.
        assertFalse(server.userSettings().toString(), server.userSettings().toString().contains("SMOKE_ALARM"))
        // Applying closes the settings screen.
        assertTrue(AppTestDriver.loopUntil { settings.isFinishing })
    }
}
