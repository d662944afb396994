package org.cyberix.android.app.smart_home.ui.activity

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The launcher start as a user makes it: sign-in through the screens, then the main screen with the account's house. */
@RunWith(RobolectricTestRunner::class)
class StartAppActivityTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun signsInFromTheLauncherAndShowsTheHouseWithItsRooms() {
        server.addHouse(LOGIN, "Country house", "Kitchen", "Bedroom")

        val main = AppTestDriver.signIn()

        assertTrue(AppTestDriver.loopUntil {
            AppTestDriver.shownTexts(main).containsAll(listOf("Country house", "Kitchen", "Bedroom"))
        })
    }
}
