/*
 * Checks under Robolectric that choosing the lighting category chip on the templates page keeps a
 * LIGHTING template and drops a template that has no category. The server is given a house with a
 * lamp, one saved script and two templates built by template(). After sign-in, the test opens the
 * scripts tab, switches to its second tab, sees both templates listed, and then taps the chip.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The templates page's category chips, with a template that names no category (a class of its own: the app's singletons outlive a test in one JVM). */
@RunWith(RobolectricTestRunner::class)
class ScriptTemplateCategoryTest {
    /**
     * A new test instance, and so a new server, for each test method; the server is stopped after
     * it.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aTemplateWithoutACategoryIsLeftOutWhenACategoryIsChosen() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        server.addDevice(server.addController(houseId, "Hub"), "Hall", AppTestDriver.switchable("Lamp", "LIGHT", "true"))
        server.addScript(houseId, JsonObject().apply { addProperty("title", "Morning") })
        // This template is the only one with a category, and it is the one the lighting chip
        // should keep.
        server.addScriptTemplate(template("Lights off").apply { addProperty("category", "LIGHTING") })
        // No category property at all; before a chip is chosen it is still listed.
        server.addScriptTemplate(template("Unsorted"))
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        // A fixed three-second wait after the rooms show, before the tab is switched.
        AppTestDriver.loopFor(3000)
        // Setting the selected item of the bottom navigation switches to the scripts tab, as a tap
        // would.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.scriptsMainFragment
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains(main.getString(R.string.scripts_templates_tab)) })
        // The second tab of the scripts segment is the templates page.
        main.findViewById<TabLayout>(R.id.scriptsSegment)!!.getTabAt(1)!!.view.performClick()
        // Both templates are shown unfiltered first, so that the later absence of "Unsorted" comes
        // from the chip.
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).containsAll(listOf("Lights off", "Unsorted")) })

        // the lighting chip keeps the lighting template and drops the one that names no category
        AppTestDriver.clickText(main, main.getString(R.string.lighting_service))
        // Passes only when the LIGHTING template is still shown and the uncategorised one is gone.
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Lights off") && "Unsorted" !in AppTestDriver.shownTexts(main) })
    }

    /** A template that switches off the house's lamps. */
    private fun template(title: String) = JsonObject().apply {
        // The title is the text the test looks for in the list.
        addProperty("title", title)
        add("actions", JsonArray().apply {
            add(JsonObject().apply {
                // One action that sets a device property.
                addProperty("actionType", "SET_DEVICE_PROPERTY")
                // Matches devices whose purpose is LIGHT, which fits the house's lamp.
                addProperty("devicePurpose", "LIGHT")
                // Sets the ON_OFF state to "false", switching the lamp off.
                add("state", JsonObject().apply { add("ON_OFF", JsonObject().apply { addProperty("value", "false") }) })
            })
        })
    }
}
