package org.cyberix.android.app.smart_home.ui.activity.main

import app.home2.HomeViewModel
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The first sign-in loads the selected house once the house list has come: the add sheet reads its hubs. */
@RunWith(RobolectricTestRunner::class)
class FirstSignInHouseTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun afterTheFirstSignInTheAddSheetOffersTheIrDeviceOfTheHousesIrHub() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        server.setControllerType(server.addController(houseId, "IR hub"), "HUB_IR_CONTROLLER", false, "CONNECTED")
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        // The house (with its hubs) loads after its rooms show; the add sheet reads it when it opens.
        assertTrue(AppTestDriver.loopUntil { HomeViewModel.getInstance().house?.controllers?.isNotEmpty() == true })

        AppTestDriver.clickShown(main, R.id.addButton)
        AppTestDriver.clickText(main, main.getString(R.string.add_device))
        assertTrue(AppTestDriver.shownTexts(main).contains(main.getString(R.string.ir_device_patched)))
    }
}
