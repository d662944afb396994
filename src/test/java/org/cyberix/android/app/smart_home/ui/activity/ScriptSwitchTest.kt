/*
 * Signs in with one enabled script on a CloudServer and switches to the scripts tab. It then twice
 * opens the script's editor, flips its switch and saves, and checks the stored enabled flag after
 * each save. switchAndSave finds the row by its title, hands the editor's result back to the main
 * screen, and pauses and resumes it before the next pass.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** The scripts tab's on/off switch: a script's row opens it, and saving turns the script off on the stand-in, then on. */
@RunWith(RobolectricTestRunner::class)
class ScriptSwitchTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theSwitchTurnsAScriptOffThenOn() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        server.addController(houseId, "Hub")
        // Adds an enabled script with a single 5 s DELAY action, and keeps its id to read the
        // script back.
        val morning = server.addScript(houseId, JsonObject().apply {
            addProperty("title", "Morning")
            addProperty("enabled", true)
            add("actions", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("type", "DELAY")
                    add("data", JsonObject().apply { addProperty("delaySecs", 5) })
                })
            })
        })
        val main = AppTestDriver.signIn()
        // Waits for the room name on the home tab before changing tabs.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        // Lets further main-looper work run for 3 s of clock before the tab switch.
        AppTestDriver.loopFor(3000)
        // Setting selectedItemId selects the scripts tab as a tap on the bottom bar would.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.scriptsMainFragment
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Morning") })

        switchAndSave(main)
        // The first save turns enabled from true to false. The failure message prints the stored
        // script.
        assertTrue(server.script(morning).toString(), AppTestDriver.loopUntil { !server.script(morning).get("enabled").asBoolean })
        switchAndSave(main)
        // The second save turns it back to true.
        assertTrue(server.script(morning).toString(), AppTestDriver.loopUntil { server.script(morning).get("enabled").asBoolean })
    }

    /** The row opens the editor (once the script's details have loaded); a tap on the switch flips it, save ends the editor. */
    private fun switchAndSave(main: MainActivity) {
        // Drops intents from earlier steps, so only those caused by the clicks below are seen.
        AppTestDriver.drainStartedActivities()
        var opened: android.content.Intent? = null
        // Clicks the row on each loop pass until an intent for ScriptActivity appears. A click
        // before the details load starts nothing.
        assertTrue(AppTestDriver.loopUntil {
            rowOf(main, "Morning").performClick()
            opened = AppTestDriver.drainStartedActivities().lastOrNull { it.component?.className == ScriptActivity::class.java.name }
            opened != null
        })
        val editor = AppTestDriver.launch(ScriptActivity::class.java, opened!!)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(editor, R.id.primarySwitchItem) })
        // Flips the enabled switch, then 500 ms of looper time runs before save is pressed.
        AppTestDriver.click(editor, R.id.primarySwitchItem)
        AppTestDriver.loopFor(500)
        AppTestDriver.click(editor, R.id.saveButton)
        // Saving finishes the editor. On failure the message lists the editor's shown texts.
        assertTrue(AppTestDriver.shownTexts(editor).toString(), AppTestDriver.loopUntil { editor.isFinishing })
        // The editor was built apart from main, so its result code and intent are handed to main
        // here, for the intent main started.
        shadowOf(main).receiveResult(opened, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        AppTestDriver.returnTo(main)
    }

    /** The clickable list row around the shown text. */
    private fun rowOf(main: MainActivity, text: String): View {
        // Searches depth-first for the first shown TextView whose text equals text exactly.
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = find(main.window.decorView) ?: error("no $text shown")
        // Climbs to the nearest ancestor with a click listener. Climbing past the top view makes
        // the cast throw.
        while (!view.hasOnClickListeners()) view = view.parent as View
        return view
    }
}
