package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A TV the IR wizard saves from a template shows its remote on its card's details screen, whose power button sends the template's key. */
@RunWith(RobolectricTestRunner::class)
class IrTvCardTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theTvSavedByTheIrWizardShowsItsRemoteOnItsCard() {
        val irHub = home.server.addController(home.house, "IR hub")
        home.server.setControllerType(irHub, "IRC", "CONNECTED")
        home.server.addIrTemplate("TV", "Samsung", "POWER")
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        assertTrue(loopUntil { AppTestDriver.shownTexts(main).contains("Kitchen") })
        val wizard = openIrTvWizard(main)
        assertTrue(loopUntil { AppTestDriver.shownTexts(wizard).contains("Samsung") })
        AppTestDriver.clickText(wizard, "Samsung")
        assertTrue(loopUntil { AppTestDriver.shownView(wizard, R.id.onTestButton) != null })
        AppTestDriver.clickShown(wizard, R.id.onTestButton)
        AppTestDriver.clickShown(wizard, R.id.confirmTestButton)
        assertTrue(loopUntil { AppTestDriver.shownView(wizard, R.id.adapterHolder) != null })
        AppTestDriver.type(AppTestDriver.shownView(wizard, R.id.adapterHolder)!!, "Living room TV")
        // the room the TV stands in
        home.viewsIn(wizard.window.decorView).first { it is android.widget.CompoundButton && it.text == "Kitchen" }.performClick()
        AppTestDriver.clickShown(wizard, R.id.confirmButton)
        assertTrue(loopUntil { home.server.devices(irHub).isNotEmpty() })
        assertTrue(loopUntil { home.roomDevices("Kitchen").contains(home.server.devices(irHub).single().get("id").asString) })
        // the saved TV goes on to its commands; the user leaves the wizard there
        assertTrue(loopUntil { AppTestDriver.shownView(wizard, R.id.learnActionButton) != null })
        wizard.finish()

        val details = home.openDetails(main, "Kitchen", "Living room TV")
        assertTrue(AppTestDriver.shownTexts(details).toString(), loopUntil { AppTestDriver.shownView(details, R.id.buttonPower)?.isEnabled == true })
        // the template's power key goes through the IR hub to the TV
        AppTestDriver.clickShown(details, R.id.buttonPower)
        val tv = home.server.devices(irHub).single().get("id").asString
        assertTrue(home.server.deviceEvents(tv).toString(), loopUntil { home.server.deviceEvents(tv).any { it.startsWith("Living room TV: POWER") } })
    }
}
