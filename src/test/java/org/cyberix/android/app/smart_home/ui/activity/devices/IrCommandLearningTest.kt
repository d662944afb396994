/*
 * Drives the app against a test server to check IR command learning. The server gets a connected
 * IR hub ("IRC") and one custom IR device with no commands. The user signs in, opens the device's
 * details, goes from its actions button to the commands screen and names a new command. Once the
 * device shows as learning, the server finishes learning and returns the key. The test passes when
 * the name is listed and a tap on it makes the server log an event starting with the device title
 * followed by that key.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A custom IR device's card leads to its commands; the hub learns a new one, which is listed and sent on a tap. */
@RunWith(RobolectricTestRunner::class)
class IrCommandLearningTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun aCommandLearnedFromTheCardIsListedAndSentOnATap() {
        val irHub = home.server.addController(home.house, "IR hub")
        home.server.setControllerType(irHub, "IRC", "CONNECTED")
        val projector = home.server.addDevice(irHub, "Kitchen", JsonObject().apply {
            addProperty("title", "Projector")
            addProperty("classType", "IR_DEVICE_CUSTOM")
            addProperty("deviceType", "IR_DEVICE")
            // An empty actions object means the device starts with no commands, so the learned one
            // is the only entry the list can show.
            add("actions", JsonObject())
        })
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        // Waits until the server holds at least one open socket from the app before the details
        // screen is opened.
        assertTrue(loopUntil { home.server.openSockets() > 0 })
        val details = home.openDetails(main, "Kitchen", "Projector")

        assertTrue(loopUntil { AppTestDriver.shownView(details, R.id.irActionsButton) != null })
        AppTestDriver.clickShown(details, R.id.irActionsButton)
        // The commands screen is the activity that the actions-button click asked to start;
        // awaitStarted picks up that request and launch runs it, so the test holds its instance.
        val commands = AppTestDriver.launch(IRDevicesActivity::class.java, AppTestDriver.awaitStarted(IRDevicesActivity::class.java))
        assertTrue(loopUntil { AppTestDriver.shownView(commands, R.id.addCommandButton) != null })
        AppTestDriver.clickShown(commands, R.id.addCommandButton)
        assertTrue(loopUntil { AppTestDriver.shownView(commands, R.id.buttonNameInput) != null })
        AppTestDriver.type(AppTestDriver.shownView(commands, R.id.buttonNameInput)!!, "Screen down")
        AppTestDriver.clickShown(commands, R.id.confirmNamingButton)

        // the hub waits for the remote's signal; it arrives and the hub reports the learned key
        assertTrue(loopUntil { home.server.device(projector)!!.has("learning") && AppTestDriver.shownView(commands, R.id.setCommandSummary) != null })
        // learnIrKey completes learning on the server side; the returned key is what the event
        // check below expects after the device title.
        val key = home.server.learnIrKey(projector)
        assertTrue(loopUntil { AppTestDriver.shownTexts(commands).contains("Screen down") })
        AppTestDriver.clickText(commands, "Screen down")
        // Events have the form "<title>: <key>…", so the prefix "Projector: " plus the learned key
        // matches only this command being sent.
        assertTrue(loopUntil { home.server.deviceEvents(projector).any { it.startsWith("Projector: $key") } })
    }
}
