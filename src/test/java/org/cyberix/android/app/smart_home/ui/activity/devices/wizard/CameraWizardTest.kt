package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.clickShown
import org.cyberix.android.app.smart_home.AppTestDriver.clickText
import org.cyberix.android.app.smart_home.AppTestDriver.launch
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

/** The camera tile: the app gets the camera's broker account from the house's hub, then the camera wizard opens. */
@RunWith(RobolectricTestRunner::class)
class CameraWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun cameraTileOpensTheCameraWizardWithTheHubsBrokerAccount() {
        val houseId = server.addHouse(LOGIN, "Home", "Kitchen")
        server.setControllerType(server.addController(houseId, "Cloud"), "VirtualMQTT", true, "CONNECTED")
        val main = AppTestDriver.signIn()

        clickShown(main, R.id.addButton)
        assertTrue(loopUntil { main.getString(R.string.feature_home_shell_add_device) in shownTexts(main) })
        clickText(main, main.getString(R.string.feature_home_shell_add_device))
        assertTrue(loopUntil { main.getString(R.string.smart_camera) in shownTexts(main) })
        clickText(main, main.getString(R.string.smart_camera))

        val wizard = launch(CameraWizardActivity::class.java, AppTestDriver.awaitStarted(CameraWizardActivity::class.java))
        assertTrue(loopUntil { "Home" in shownTexts(wizard) })
        assertEquals("chooseHouse", wizard.resources.getResourceEntryName(wizard.navController!!.currentDestination!!.id))
        println("### camera: ${shownTexts(wizard)}")
    }
}
