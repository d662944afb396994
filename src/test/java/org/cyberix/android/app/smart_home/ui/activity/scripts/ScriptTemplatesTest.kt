package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The scripts tab's templates page, the templates screen its header opens, and the editor a chosen template opens. */
@RunWith(RobolectricTestRunner::class)
class ScriptTemplatesTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theTemplatesPageListsTheHousesTemplatesAndAChosenOneOpensTheEditorWithItsContent() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        server.addDevice(server.addController(houseId, "Hub"), "Hall", AppTestDriver.switchable("Lamp", "LIGHT", "true"))
        server.addScript(houseId, JsonObject().apply { addProperty("title", "Morning") })
        // five templates the house's lamp can run, and one that needs a leak sensor the house lacks
        (1..5).forEach { server.addScriptTemplate(template("Lights off $it", "LIGHT")) }
        server.addScriptTemplate(template("Stop the leak", "SENSOR_LEAK"))
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        AppTestDriver.loopFor(3000)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.scriptsMainFragment
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains(main.getString(R.string.scripts_templates_tab)) })
        // the tab's view takes the tap itself (no click listener)
        main.findViewById<TabLayout>(R.id.scriptsSegment)!!.getTabAt(1)!!.view.performClick()

        // the available ones come first, under their header
        val page = listOf(main.getString(R.string.available_templates), "Lights off 1")
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).containsAll(page) })

        // a tapped category chip is the one that shows selected
        val lighting = main.getString(R.string.lighting_service)
        AppTestDriver.clickText(main, lighting)
        val chips = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, lighting, View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }.parent as ViewGroup
        assertEquals(listOf(lighting), (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.filter { it.isSelected }.map { it.text.toString() })

        // the page shows four of them; its header opens the templates screen with all five
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickText(main, main.getString(R.string.available_templates))
        val templates = AppTestDriver.launch(ScriptTemplatesActivity::class.java, AppTestDriver.awaitStarted(ScriptTemplatesActivity::class.java))
        assertTrue(AppTestDriver.shownTexts(templates).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(templates).containsAll((1..5).map { "Lights off $it" }) })

        // a chosen one opens the editor filled with its actions: the delay, and the house's lamp
        AppTestDriver.clickText(templates, "Lights off 5")
        assertTrue(AppTestDriver.shownTexts(templates).toString(), AppTestDriver.loopUntil { AppTestDriver.shown(templates, R.id.titleInput) && AppTestDriver.shownTexts(templates).contains(templates.getString(R.string.delay)) })
        assertTrue(AppTestDriver.shownTexts(templates).toString(), AppTestDriver.shownTexts(templates).any { it.contains("Lamp") })
        assertTrue(AppTestDriver.view(templates, R.id.saveButton).isEnabled)
    }

    /** A template that waits a minute and then switches off the devices of a class. */
    private fun template(title: String, deviceClass: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("category", "LIGHTING")
        add("actions", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("actionType", "DELAY")
                addProperty("delaySecs", 60)
            })
            add(JsonObject().apply {
                addProperty("actionType", "SET_DEVICE_PROPERTY")
                addProperty("devicePurpose", deviceClass)
                add("state", JsonObject().apply { add("ON_OFF", JsonObject().apply { addProperty("value", "false") }) })
            })
        })
    }
}
