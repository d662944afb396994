/*
 * Signs in to an account whose one house has a hub with a relay and a plug. It walks from the More
 * tab to the controllers list and the hub's info screen, resets the hub and confirms, then checks
 * on the server that both devices are gone. Each screen a click opens is started by passing the
 * intent from awaitStarted to launch.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home.AppTestDriver.switchable
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerInfoActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The controllers of the More tab: a house with a hub, a relay in the kitchen and a plug in the bedroom. */
@RunWith(RobolectricTestRunner::class)
class ControllersScreensTest {
    /**
     * JUnit makes a new instance for each test, so these fields give each test its own server,
     * house, hub and two devices. relay and plug keep the device ids that the final checks look
     * up.
     */
    private val server = AppTestDriver.startServer()
    private val house = server.addHouse(LOGIN, "Country house", "Kitchen", "Bedroom")
    private val hub = server.addController(house, "Hub")
    private val relay = server.addDevice(hub, "Kitchen", switchable("Relay", "RELAY", "false"))
    private val plug = server.addDevice(hub, "Bedroom", switchable("Plug", "PLUG", "true"))

    @After
    fun tearDown() = server.stop()

    @Test
    fun theHubFromTheMoreTabIsResetAndItsDevicesAreGone() {
        val main = AppTestDriver.signIn()
        AppTestDriver.drainStartedActivities()
        AppTestDriver.click(main, R.id.moreMainFragment)
        // A click before the row shows would miss it, so the test waits for the row first.
        assertTrue(loopUntil { AppTestDriver.shown(main, R.id.moreControllers) })
        AppTestDriver.click(main, R.id.moreControllers)
        val controllers = AppTestDriver.launch(ControllersActivity::class.java, AppTestDriver.awaitStarted(ControllersActivity::class.java))
        assertTrue(shownTexts(controllers).toString(), loopUntil { "Hub" in shownTexts(controllers) })

        AppTestDriver.clickText(controllers, "Hub")
        val info = AppTestDriver.launch(ControllerInfoActivity::class.java, AppTestDriver.awaitStarted(ControllerInfoActivity::class.java))
        assertTrue(shownTexts(info).toString(), loopUntil { AppTestDriver.shown(info, R.id.resetSettingsButton) })
        // The reset button's confirmation is the latest dialog, and its positive button confirms
        // the reset.
        AppTestDriver.click(info, R.id.resetSettingsButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Only the relay's removal is awaited. The plug is then checked once, so it must be gone
        // by the time the relay is.
        assertTrue(loopUntil { server.device(relay) == null })
        assertNull(server.device(plug))
    }
}
