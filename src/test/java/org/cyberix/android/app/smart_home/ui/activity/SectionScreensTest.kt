/*
 * Builds a CloudServer house with two lights in room Hall, one off and one on. The test signs in,
 * opens the Lighting tile, switches the off lamp on and leaves it out of the tile in the settings.
 * setUp builds the house fresh for each test and keeps the ids the assertions query. rowTexts
 * reads a lamp's caption from its list row, and device and property build the JSON that addDevice
 * takes.
 */
package org.cyberix.android.app.smart_home.ui.activity

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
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

/** The home tab's lighting tile, its screen with its settings (comfort: ComfortScreenTest, the security tile: GuardScreenTest). */
@RunWith(RobolectricTestRunner::class)
class SectionScreensTest {
    /**
     * Set in setUp before each test, and read by the test and the helpers.
     */
    private lateinit var server: CloudServer
    private lateinit var houseId: String
    private lateinit var lampId: String

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        val hub = server.addController(houseId, "Hub")
        // Lamp starts off. Its id is kept to read its value and to check the stored section
        // choice.
        lampId = server.addDevice(hub, "Hall", device("Lamp", "LIGHT", property("ON_OFF", "false")))
        // Porch lamp starts on and stays on the tile.
        server.addDevice(hub, "Hall", device("Porch lamp", "LIGHT", property("ON_OFF", "true")))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun lightingTileSwitchesALampAndItsSettingsLeaveItOut() {
        val lighting = AppTestDriver.openTile(AppTestDriver.signIn(), "Lighting", LightingActivity::class.java)
        // A switch in Lamp's row shows the list has loaded.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(lighting, "Lamp") != null })
        // each lamp's caption tells its state
        assertTrue(AppTestDriver.loopUntil { rowTexts(lighting, "Porch lamp").contains("On") })
        // rowTexts matches whole texts, so "Porch lamp" does not count as the row for "Lamp".
        assertTrue(rowTexts(lighting, "Lamp").toString(), rowTexts(lighting, "Lamp").contains("Off"))

        // The switch turns the lamp's stored value from "false" to "true", and its caption then
        // shows On.
        AppTestDriver.switchOf(lighting, "Lamp")!!.performClick()
        assertTrue(AppTestDriver.loopUntil { lampValue() == "true" })
        assertTrue(AppTestDriver.loopUntil { rowTexts(lighting, "Lamp").contains("On") })

        // clickShown searches the shown views of the screen and its dialogs for the id.
        AppTestDriver.clickShown(lighting, R.id.settingsButton)
        val settings = AppTestDriver.launch(LightingSettingsActivity::class.java, AppTestDriver.awaitStarted(LightingSettingsActivity::class.java))
        // the lamp is on the tile until the user leaves it out
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(settings, "Lamp")?.isChecked == true })
        AppTestDriver.switchOf(settings, "Lamp")!!.performClick()
        AppTestDriver.click(settings, R.id.applyButton)

        // The LIGHT choice keeps one entry, and it does not mention the lamp's id.
        assertTrue(AppTestDriver.loopUntil { server.sectionChoice(houseId, "LIGHT").let { it.size() == 1 && !it.toString().contains(lampId) } })
        assertTrue(AppTestDriver.loopUntil { settings.isFinishing })
    }

    /** The texts of the shown list row that carries [title]. */
    private fun rowTexts(activity: android.app.Activity, title: String): List<String> {
        // Collects the shown CyberixListItem rows without looking inside a row for more rows.
        fun rows(view: android.view.View): List<android.view.View> = when {
            !view.isShown -> emptyList()
            view is org.cyberix.android.designapi.CyberixListItem -> listOf(view)
            view is android.view.ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Picks the first row whose texts include title as a whole text. With no such row it
        // returns an empty list, which the failure message then shows.
        return rows(activity.window.decorView).map { AppTestDriver.shownTextsIn(it) }.firstOrNull { title in it }.orEmpty()
    }

    /**
     * Each lamp has one property, so index 0 is its ON_OFF value.
     */
    private fun lampValue(): String = server.device(lampId)!!.getAsJsonArray("properties")[0].asJsonObject["value"].asString

    /**
     * id and title are the kind in lower case, so ON_OFF gives on_off.
     */
    private fun property(kind: String, value: String): JsonObject = JsonObject().apply {
        addProperty("id", kind.lowercase())
        addProperty("kind", kind)
        addProperty("title", kind.lowercase())
        addProperty("value", value)
    }

    /**
     * Properties go into the array in the order given.
     */
    private fun device(title: String, classType: String, vararg properties: JsonObject) = JsonObject().apply {
        addProperty("title", title)
        addProperty("classType", classType)
        add("properties", JsonArray().apply { properties.forEach { add(it) } })
    }
}
