/*
 * Checks that an IR TV's details screen sends a remote key through the hub. The server gets a
 * connected IR hub and a TV-class IR device with one action, "k-power". After sign-in the test
 * opens the TV's details in "Kitchen" and taps the power button. It passes once the server logs an
 * event for the TV that starts with its title followed by that key.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An IR TV's card shows its remote; a tap on a button has the IR hub send that key to the TV. */
@RunWith(RobolectricTestRunner::class)
class IrRemoteCardTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theTvRemotesPowerButtonSendsItsKey() {
        val irHub = home.server.addController(home.house, "IR hub")
        home.server.setControllerType(irHub, "IRC", "CONNECTED")
        val tv = home.server.addDevice(irHub, "Kitchen", JsonObject().apply {
            addProperty("title", "TV")
            addProperty("classType", "TV")
            addProperty("deviceType", "IR_DEVICE")
            add("actions", JsonObject().apply {
                // The action map's entry name and its "key" property are both "k-power"; the
                // expected event "TV: k-power" is the title, a colon, then the key.
                add("k-power", JsonObject().apply { addProperty("key", "k-power"); addProperty("title", "POWER") })
            })
        })
        val main = AppTestDriver.signIn()
        val details = home.openDetails(main, "Kitchen", "TV")

        assertTrue(loopUntil { AppTestDriver.shownView(details, R.id.buttonPower) != null })
        AppTestDriver.clickShown(details, R.id.buttonPower)
        // Only the server's event log confirms the tap; nothing on screen is checked after the
        // click.
        assertTrue(loopUntil { home.server.deviceEvents(tv).any { it.startsWith("TV: k-power") } })
    }
}
