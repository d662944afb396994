package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Script
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** The script editor as the scripts tab's add button opens it. */
@RunWith(RobolectricTestRunner::class)
class ScriptEditorTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aScriptWithAConditionAndAnActionIsSavedAndAScriptWithoutActionIsRefused() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        server.addDevice(server.addController(houseId, "Hub"), "Hall", AppTestDriver.switchable("Lamp", "LIGHT", "false"))
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.scriptsMainFragment
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(main, R.id.addScriptButton) })

        AppTestDriver.click(main, R.id.addScriptButton)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains(main.getString(R.string.string_regular_script)) })
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickText(main, main.getString(R.string.string_regular_script))
        val editor = AppTestDriver.launch(ScriptActivity::class.java, AppTestDriver.awaitStarted(ScriptActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(editor, R.id.titleInput) })
        AppTestDriver.type(editor, R.id.titleInput, "Evening")

        // a title alone is not a script: save stays off until an action is added
        AppTestDriver.loopFor(500)
        assertFalse(AppTestDriver.view(editor, R.id.saveButton).isEnabled)

        // the action: the lamp turned on, through the step sheet, the house's devices and the lamp's actions
        AppTestDriver.clickText(editor, editor.getString(R.string.script_empty_action))
        pickTheLampsPower(editor)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.findView(editor, R.id.saveButton)?.isEnabled == true })
        assertTrue(AppTestDriver.shownTexts(editor).toString(), AppTestDriver.shownTexts(editor).any { it.startsWith("Lamp") })

        // the condition: the lamp's state, from the rule block's footer
        AppTestDriver.clickText(editor, editor.getString(R.string.script_empty_condition))
        pickTheLampsPower(editor)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(editor).count { it.startsWith("Lamp") } == 2 })
        assertTrue(AppTestDriver.view(editor, R.id.saveButton).isEnabled)

        // save: the script with its action and its rule reaches the stand-in
        AppTestDriver.click(editor, R.id.saveButton)
        finished(editor)
        val id = (shadowOf(editor).resultIntent.getSerializableExtra("script") as Script).id
        val saved = server.script(id)
        assertEquals("Evening", saved.get("title").asString)
        assertEquals(1, saved.getAsJsonArray("actions").size())
        assertTrue(saved.toString(), saved.getAsJsonArray("actions").toString().contains("\"true\""))
        assertTrue(AppTestDriver.loopUntil { server.script(id).getAsJsonArray("rules").size() == 1 })
    }

    /** The step sheet's device entry, the lamp among the house's devices, its power entry and its first state (on) saved. */
    private fun pickTheLampsPower(editor: Activity) {
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(editor).contains(editor.getString(R.string.device)) })
        AppTestDriver.clickText(editor, editor.getString(R.string.device))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(editor).containsAll(listOf("Hall", "Lamp")) })
        AppTestDriver.clickText(editor, "Lamp")
        assertTrue(AppTestDriver.shownTexts(editor).toString(),
            AppTestDriver.loopUntil { AppTestDriver.shownTexts(editor).contains(editor.getString(R.string.script_light_power)) })
        AppTestDriver.clickText(editor, editor.getString(R.string.script_light_power))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(editor, R.id.deviceValueRadio) })
        AppTestDriver.view(editor, R.id.deviceValueRadio).performClick()
        AppTestDriver.loopFor(500)
        AppTestDriver.click(editor, R.id.saveAction)
    }

    /** The editor ends (it saved the script); what it shows tells why when it doesn't. */
    private fun finished(editor: Activity) {
        val ended = AppTestDriver.loopUntil { editor.isFinishing }
        assertTrue(AppTestDriver.shownTexts(editor).toString(), ended)
    }
}
