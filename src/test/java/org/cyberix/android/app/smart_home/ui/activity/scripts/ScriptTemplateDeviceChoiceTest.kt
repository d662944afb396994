/*
 * Follows a lamp-switching template from the templates page into ScriptTemplatesActivity under
 * Robolectric. The house has two lamps of the same purpose, so the editor offers a choice; the
 * test picks the second lamp, names the script and saves it. It checks that the saved script on
 * the server targets that lamp's nodeId, then hands the editor's result to the main screen and
 * expects "My scripts" to list both the old and the new script.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Script
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** A template that two of the house's devices fit: the editor opens with its action, the user picks the device, and the saved script is listed. */
@RunWith(RobolectricTestRunner::class)
class ScriptTemplateDeviceChoiceTest {
    /**
     * A new test instance, and so a new server, for each test method; the server is stopped after
     * it.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aTemplateThatTwoLampsFitOpensInTheEditorAndSavesWithTheChosenLamp() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        val hub = server.addController(houseId, "Hub")
        server.addDevice(hub, "Hall", AppTestDriver.switchable("Lamp one", "LIGHT", "true"))
        // Keeps the second lamp's id, so its nodeId can be compared with the saved action's.
        val second = server.addDevice(hub, "Hall", AppTestDriver.switchable("Lamp two", "LIGHT", "true"))
        server.addScript(houseId, JsonObject().apply { addProperty("title", "Morning") })
        // The template's LIGHT purpose fits both lamps, which is why the editor asks which lamp to
        // use.
        server.addScriptTemplate(JsonObject().apply {
            addProperty("title", "Lights off")
            addProperty("category", "LIGHTING")
            add("actions", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("actionType", "SET_DEVICE_PROPERTY")
                    addProperty("devicePurpose", "LIGHT")
                    add("state", JsonObject().apply { add("ON_OFF", JsonObject().apply { addProperty("value", "false") }) })
                })
            })
        })
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        // A fixed three-second wait after the rooms show, before the tab is switched.
        AppTestDriver.loopFor(3000)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.scriptsMainFragment
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains(main.getString(R.string.scripts_templates_tab)) })
        // The second tab of the scripts segment holds the templates.
        main.findViewById<TabLayout>(R.id.scriptsSegment)!!.getTabAt(1)!!.view.performClick()
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Lights off") })

        // the template opens the editor with its action, which offers the choice of a lamp
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickText(main, "Lights off")
        // Tapping the template starts ScriptTemplatesActivity; the started intent is kept so the
        // result can be delivered to the main screen later.
        val opened = AppTestDriver.awaitStarted(ScriptTemplatesActivity::class.java)
        val editor = AppTestDriver.launch(ScriptTemplatesActivity::class.java, opened)
        // The text of the action's device choice, which both the waits and the tap below use.
        val choice = editor.getString(R.string.string_choice)
        // Waits until the editor shows both its title field and the unresolved choice.
        assertTrue(AppTestDriver.shownTexts(editor).toString(), AppTestDriver.loopUntil { AppTestDriver.shown(editor, R.id.titleInput) && AppTestDriver.shownTexts(editor).contains(choice) })

        // the choice lists both lamps; the second one is picked
        AppTestDriver.clickText(editor, choice)
        // Both lamps have to be offered before the second one is picked.
        assertTrue(AppTestDriver.shownTexts(editor).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(editor).containsAll(listOf("Lamp one", "Lamp two")) })
        AppTestDriver.clickText(editor, "Lamp two")
        // The action's save button turns on only after a lamp has been chosen.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.findView(editor, R.id.saveAction)?.isEnabled == true })
        AppTestDriver.click(editor, R.id.saveAction)
        // The action row now starts with the chosen lamp's name, and the script as a whole has
        // become savable.
        assertTrue(AppTestDriver.shownTexts(editor).toString(), AppTestDriver.loopUntil {
            AppTestDriver.shownTexts(editor).any { it.startsWith("Lamp two") } && AppTestDriver.findView(editor, R.id.saveButton)?.isEnabled == true
        })

        // named and saved: the stand-in holds the script switching off the chosen lamp
        AppTestDriver.type(editor, R.id.titleInput, "Hall lamp off")
        AppTestDriver.click(editor, R.id.saveButton)
        // A finishing editor means the save went through; on a timeout, the shown texts are
        // printed to explain why.
        assertTrue(AppTestDriver.shownTexts(editor).toString(), AppTestDriver.loopUntil { editor.isFinishing })
        // The saved script's id comes from the "script" extra of the editor's result, and the
        // script is then looked up on the server.
        val saved = server.script((shadowOf(editor).resultIntent.getSerializableExtra("script") as Script).id)
        // single() fails unless the script has exactly one action; its data holds the target
        // device.
        val action = saved.getAsJsonArray("actions").single().asJsonObject.getAsJsonObject("data")
        // The action must point to the nodeId of "Lamp two", not of the first lamp.
        assertEquals(saved.toString(), server.device(second).get("nodeId").asString, action.get("nodeId").asString)

        // back on the scripts tab (the editor's result reaches it, the host's part): "My scripts" lists it
        shadowOf(main).receiveResult(opened, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        AppTestDriver.returnTo(main)
        // The first tab of the segment is the user's own scripts list.
        main.findViewById<TabLayout>(R.id.scriptsSegment)!!.getTabAt(0)!!.view.performClick()
        // The list must hold both the script saved before the test and the new one.
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).containsAll(listOf("Morning", "Hall lamp off")) })
    }
}
