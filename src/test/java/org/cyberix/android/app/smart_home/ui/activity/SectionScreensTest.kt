package org.cyberix.android.app.smart_home.ui.activity

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity
import org.cyberix.android.app.smart_home.ui.activity.lighting.settings.LightingSettingsActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The home tab's lighting and comfort tiles, each screen with its settings (the security tile: GuardScreenTest). */
@RunWith(RobolectricTestRunner::class)
class SectionScreensTest {
    private lateinit var server: CloudServer
    private lateinit var houseId: String
    private lateinit var lampId: String

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        val hub = server.addController(houseId, "Hub")
        lampId = server.addDevice(hub, "Hall", device("Lamp", "LIGHT", property("ON_OFF", "false")))
        server.addDevice(hub, "Hall", device("Climate sensor", "SENSOR_CLIMATE", property("TEMPERATURE", "21.5")))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun lightingTileSwitchesALampAndItsSettingsSaveTheLights() {
        val lighting = AppTestDriver.openTile(AppTestDriver.signIn(), "Lighting", LightingActivity::class.java)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(lighting, "Lamp") != null })

        AppTestDriver.switchOf(lighting, "Lamp")!!.performClick()
        assertTrue(AppTestDriver.loopUntil { lampValue() == "true" })

        AppTestDriver.clickShown(lighting, R.id.settingsButton)
        val settings = AppTestDriver.launch(LightingSettingsActivity::class.java, AppTestDriver.awaitStarted(LightingSettingsActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(settings, "Lamp") != null })
        AppTestDriver.switchOf(settings, "Lamp")!!.performClick()
        AppTestDriver.click(settings, R.id.applyButton)

        assertTrue(AppTestDriver.loopUntil { server.sectionChoice(houseId, "LIGHT").toString().contains(lampId) })
        assertTrue(AppTestDriver.loopUntil { settings.isFinishing })
    }

    @Test
    fun comfortTileListsTheSensorAndItsSettingsSaveTheChoice() {
        val climate = AppTestDriver.openTile(AppTestDriver.signIn(), "Comfort", ClimateActivity::class.java)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(climate).containsAll(listOf("Hall", "21.5°C")) })

        AppTestDriver.click(climate, R.id.climateSettingsButton)
        val settings = AppTestDriver.launch(ClimateSettingsActivity::class.java, AppTestDriver.awaitStarted(ClimateSettingsActivity::class.java))
        AppTestDriver.loopFor(1000)
        AppTestDriver.click(settings, R.id.applyButton)

        assertTrue(AppTestDriver.loopUntil { server.sectionChoice(houseId, "COMFORT").toString().contains("temperature") })
        assertTrue(AppTestDriver.loopUntil { settings.isFinishing })
    }

    private fun lampValue(): String = server.device(lampId)!!.getAsJsonArray("properties")[0].asJsonObject["value"].asString

    private fun property(kind: String, value: String): JsonObject = JsonObject().apply {
        addProperty("id", kind.lowercase())
        addProperty("kind", kind)
        addProperty("title", kind.lowercase())
        addProperty("value", value)
    }

    private fun device(title: String, classType: String, vararg properties: JsonObject) = JsonObject().apply {
        addProperty("title", title)
        addProperty("classType", classType)
        add("properties", JsonArray().apply { properties.forEach { add(it) } })
    }
}
