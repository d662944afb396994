package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import android.content.Context
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer
import standin.LocalHubStandIn

/**
 * The local hub tile with two houses and two hubs on the home network: the hub search step lists
 * the hubs that answer, and the one the user picks is the center the wizard goes on with, to the
 * step that reads the hub's own code.
 */
@RunWith(RobolectricTestRunner::class)
class LocalHubWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()
    private val secondCenter: CloudServer = CloudServer().start()
    private val hubs = listOf(
        LocalHubStandIn("SL10-00A1", server.address()).start(),
        LocalHubStandIn("SL10-00B2", secondCenter.address()).start(),
    )

    @After
    fun tearDown() {
        hubs.forEach { it.stop() }
        secondCenter.stop()
        server.stop()
    }

    @Test
    fun theHubPickedAmongTheFoundOnesIsTheCenterTheWizardGoesOnWith() {
        twoHousesWithHubs(server)
        val main = AppTestDriver.signIn()
        val wizard = openWizard(main, main.getString(R.string.local_hub), main.getString(R.string.sl_10))
        clickWhenShown(wizard, "Cottage")
        awaitStep(wizard, "localHubList")
        assertTrue(shownTexts(wizard).toString(), loopUntil { "SL10-00A1" in shownTexts(wizard) })
        clickWhenShown(wizard, "SL10-00B2")
        awaitStep(wizard, "localHubQr")
        val settings = wizard.getSharedPreferences("authiot", Context.MODE_PRIVATE)
        assertEquals(secondCenter.address(), settings.getString("sl_server_url", null))
    }
}

/**
 * The smart relay tile with two houses: the house the user taps leads to the scanner, and the relay
 * about to join gets its broker account from that house's hub; the wizard then asks for the home
 * Wi-Fi the relay is to join.
 */
@RunWith(RobolectricTestRunner::class)
class RelayWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theRelayGetsItsBrokerAccountFromTheChosenHousesHub() {
        val cottageHub = twoHousesWithHubs(server)
        val main = AppTestDriver.signIn()
        val wizard = openWizard(main, main.getString(R.string.add_smart_relay_title), main.getString(R.string.wifi_relay))
        clickWhenShown(wizard, "Cottage")
        awaitStep(wizard, "scanQR")
        step(wizard, R.id.addManually)
        awaitStep(wizard, "wifiSetupIntro")
        assertTrue(wizard.getString(R.string.turn_on_relay) in shownTexts(wizard))
        step(wizard, R.id.indicatorBlink)
        awaitStep(wizard, "wifiList")
        assertEquals(listOf(cottageHub), server.brokerAccountControllers())
    }
}

/**
 * The IR hub tile: the user taps a house, goes back to the house choice (the remembered house is
 * among the loaded ones, and the waiting step the fragment then asks for is in no graph: the
 * choice stays, with its houses, and throws nothing), and goes on with its button; the IR hub gets
 * its broker account from the chosen house's hub.
 */
@RunWith(RobolectricTestRunner::class)
class IrHubWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun backOnTheHouseChoiceTheIrHubGoesOnWithTheChosenHouse() {
        val cottageHub = twoHousesWithHubs(server)
        val main = AppTestDriver.signIn()
        val wizard = openWizard(main, main.getString(R.string.ir_hub))
        clickWhenShown(wizard, "Cottage")
        awaitStep(wizard, "scanQR")
        wizard.onBackPressedDispatcher.onBackPressed()
        awaitStep(wizard, "chooseHouse")
        assertTrue(shownTexts(wizard).toString(), loopUntil { shownTexts(wizard).containsAll(listOf("Home", "Cottage")) })
        step(wizard, R.id.button)
        awaitStep(wizard, "scanQR")
        step(wizard, R.id.addManually)
        awaitStep(wizard, "wifiSetupIntro")
        assertTrue(wizard.getString(R.string.wifi_adding_irc_hint) in shownTexts(wizard))
        step(wizard, R.id.indicatorBlink)
        awaitStep(wizard, "wifiList")
        assertEquals(listOf(cottageHub), server.brokerAccountControllers())
    }
}

/** Two houses, "Home" and "Cottage", each with its cloud hub; returns the cottage's hub. */
private fun twoHousesWithHubs(server: CloudServer): String {
    var hub = ""
    for (title in listOf("Home", "Cottage")) {
        hub = server.addController(server.addHouse(LOGIN, title, "Hall"), "$title hub")
        server.setControllerType(hub, "VirtualMQTT", true, "CONNECTED")
    }
    return hub
}
