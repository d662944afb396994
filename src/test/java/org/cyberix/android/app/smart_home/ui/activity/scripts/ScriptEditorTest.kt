package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.app.Activity
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Script
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.CloudServer

/** The script editor as the scripts tab opens it: a new script from the add button, a saved one from its row. */
@RunWith(RobolectricTestRunner::class)
class ScriptEditorTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aScriptIsCreatedWithAConditionAndAnActionThenEditedAndDeleted() {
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
        var opened = AppTestDriver.awaitStarted(ScriptActivity::class.java)
        var editor = AppTestDriver.launch(ScriptActivity::class.java, opened)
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

        // save: the script with its action and its rule reaches the stand-in, and the tab lists it
        AppTestDriver.click(editor, R.id.saveButton)
        finished(editor)
        val id = (shadowOf(editor).resultIntent.getSerializableExtra("script") as Script).id
        val saved = server.script(id)
        assertEquals("Evening", saved.get("title").asString)
        assertEquals(1, saved.getAsJsonArray("actions").size())
        assertTrue(saved.toString(), saved.getAsJsonArray("actions").toString().contains("\"true\""))
        assertTrue(AppTestDriver.loopUntil { server.script(id).getAsJsonArray("rules").size() == 1 })
        returnFrom(editor, opened, main)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Evening") })

        // edit: its row opens it, a new title is saved
        opened = openFromTheList(main, "Evening")
        editor = AppTestDriver.launch(ScriptActivity::class.java, opened)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(editor, R.id.titleInput) })
        AppTestDriver.type(editor, R.id.titleInput, "Evening lights")
        AppTestDriver.click(editor, R.id.saveButton)
        finished(editor)
        assertEquals("Evening lights", server.script(id).get("title").asString)
        returnFrom(editor, opened, main)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Evening lights") })

        // delete: the remove button asks, the stand-in no longer holds it, and the tab drops it and says so
        opened = openFromTheList(main, "Evening lights")
        editor = AppTestDriver.launch(ScriptActivity::class.java, opened)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(editor, R.id.removeButton) })
        AppTestDriver.click(editor, R.id.removeButton)
        assertTrue(AppTestDriver.loopUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        finished(editor)
        assertNull(server.script(id))
        returnFrom(editor, opened, main)
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil {
            app.latestPopupWindow?.contentView?.let { AppTestDriver.shownTextsIn(it) }.orEmpty().contains(main.getString(R.string.script_deleted)) &&
                !AppTestDriver.shownTexts(main).contains("Evening lights")
        })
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

    /** The editor ends (it saved or deleted the script); what it shows tells why when it doesn't. */
    private fun finished(editor: Activity) {
        val ended = AppTestDriver.loopUntil { editor.isFinishing }
        assertTrue(AppTestDriver.shownTexts(editor).toString(), ended)
    }

    /** The intent of the editor that a tap on the script's row starts (the row opens it once the script's details have loaded). */
    private fun openFromTheList(main: MainActivity, title: String): android.content.Intent {
        AppTestDriver.drainStartedActivities()
        var intent: android.content.Intent? = null
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil {
            rowOf(main.window.decorView, title)?.performClick()
            intent = AppTestDriver.drainStartedActivities().lastOrNull { it.component?.className == ScriptActivity::class.java.name }
            intent != null
        })
        return intent!!
    }

    /** The editor's result reaches the scripts tab that opened it (the host's part), and the main screen shows again. */
    private fun returnFrom(editor: Activity, opened: android.content.Intent, main: MainActivity) {
        shadowOf(main).receiveResult(opened, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        AppTestDriver.returnTo(main)
    }

    /** The clickable view (the list row) around the shown text, or null while it is not shown. */
    private fun rowOf(root: View, text: String): View? {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is android.widget.TextView && view.text.toString() == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = find(root)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        return view
    }
}
