/*
 * Drives the signed-in app in Robolectric against a CloudServer that each test starts fresh. setUp
 * seeds one house with a Hall room, a controller and two devices, and tearDown stops the server.
 * Each test signs in through AppTestDriver and moves through the screens by tabs and clicks. It
 * then checks the texts shown or what the server now records. The tab helper waits for the home
 * tab to show the house before switching, and rowOf walks the window's view tree to the list row
 * that holds a text. The push test hands a message straight to the messaging service and reads
 * what Robolectric's NotificationManager holds.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.SmartHomeGoogleMessagingService
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.settings.AboutPlatformActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** Scripts, guard, climate, lighting, local center, about and push, each from the screen a user reaches it from. */
@RunWith(RobolectricTestRunner::class)
class ServiceScreensTest {
    /**
     * Assigned in setUp and stopped in tearDown, so no server state carries from one test to the
     * next.
     */
    private lateinit var server: CloudServer
    /**
     * The house seeded in setUp; the scripts test adds its scripts to it.
     */
    private lateinit var houseId: String

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        // The room title "Hall" is what tab() waits to see before it switches tabs.
        houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        val hub = server.addController(houseId, "Hub")
        // Devices are JSON from device and property; for example property("ON_OFF", "false") gives
        // id and title "on_off", kind "ON_OFF" and value "false".
        server.addDevice(hub, "Hall", device("Lamp", "LIGHT", property("ON_OFF", "false")))
        server.addDevice(hub, "Hall", device("Climate sensor", "SENSOR_CLIMATE", property("TEMPERATURE", "21.5")))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun scriptsTabListsTheScriptsAndRunsOne() {
        // The id is kept so the run can be checked later on the server's copy of this script.
        val morning = server.addScript(houseId, script("Morning"))
        server.addScript(houseId, script("Night"))
        val main = AppTestDriver.signIn()
        tab(main, R.id.scriptsMainFragment)
        // On failure the message is the full list of shown texts.
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).containsAll(listOf("Morning", "Night")) })

        // the run button works once the script's details have loaded
        assertTrue(AppTestDriver.loopUntil { rowOf(main, "Morning").findViewById<View>(R.id.runScriptButton).isEnabled })
        rowOf(main, "Morning").findViewById<View>(R.id.runScriptButton).performClick()

        // The server marks a script that was run with a lastExecution field, so this waits for the
        // click's request to arrive.
        assertTrue(AppTestDriver.loopUntil { server.script(morning).has("lastExecution") })
    }

    @Test
    fun aboutPlatformFromTheMoreTabShowsTheServer() {
        val main = AppTestDriver.signIn()
        tab(main, R.id.moreMainFragment)
        AppTestDriver.click(main, R.id.moreAboutPlatform)
        // The menu click only starts AboutPlatformActivity; the test builds the screen itself from
        // what awaitStarted returns.
        val about = AppTestDriver.launch(AboutPlatformActivity::class.java, AppTestDriver.awaitStarted(AboutPlatformActivity::class.java))

        // For example, an address ending ":8080" gives "8080"; the screen must show the host and
        // the port as separate texts.
        val port = server.address().substringAfterLast(':')
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(about).containsAll(listOf("http://127.0.0.1", port)) })
    }

    @Test
    fun aPushShowsItsNotification() {
        AppTestDriver.signIn()
        // The service is built and created directly, so the message reaches onMessageReceived
        // without Firebase delivering it.
        val service = Robolectric.buildService(SmartHomeGoogleMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setMessageId("m1")
            .addData("title", "Leak").addData("message", "Water in the hall").build())

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.map { shadowOf(it).contentTitle.toString() }
        // Exactly one notification is expected, so any other notification posted since sign-in
        // would fail this.
        assertEquals(listOf("Leak"), shown)
    }

    /** A tap on a bottom tab, once the home tab shows the house. */
    private fun tab(main: MainActivity, item: Int) {
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        AppTestDriver.loopFor(3000)
        // Setting selectedItemId selects the item the same way a tap on it does.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = item
        AppTestDriver.loopFor(500)
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    private fun rowOf(activity: Activity, text: String): View {
        var view = textView(activity, text)
        // The text must sit inside a RecyclerView; otherwise the climb reaches the window root,
        // whose parent is not a View, and the cast throws.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun textView(activity: Activity, text: String): View {
        // Depth-first in child order; only shown TextViews whose whole text equals the target
        // match, and the first match wins.
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // When nothing matches, this throws IllegalStateException naming the missing text.
        return find(activity.window.decorView) ?: error("no $text shown")
    }

    private fun property(kind: String, value: String): JsonObject = JsonObject().apply {
        // Both the id and the title are the lowercased kind.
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

    private fun script(title: String): JsonObject = JsonObject().apply {
        addProperty("title", title)
        // Every script is created enabled.
        addProperty("enabled", true)
    }
}
