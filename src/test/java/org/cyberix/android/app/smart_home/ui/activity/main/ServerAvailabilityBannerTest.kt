/*
 * Checks under Robolectric that the server-unavailable banner stays hidden while the main screen
 * is connected, and appears after the server stops. The server is a local variable here, because
 * the test stops it itself partway through.
 */
package org.cyberix.android.app.smart_home.ui.activity.main

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The banner every screen's layout holds for BaseActivity: hidden while the server answers, shown once it is gone. */
@RunWith(RobolectricTestRunner::class)
class ServerAvailabilityBannerTest {
    @Test
    fun theMainScreenSaysWhenTheServerIsUnavailable() {
        // Not a field with a tearDown, because stopping the server is the step under test.
        val server = AppTestDriver.startServer()
        server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        val main = AppTestDriver.signIn()
        val banner = main.getString(R.string.server_unavailable)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        // Reports the network as available, which is what leads the app to open its socket to the
        // server.
        AppTestDriver.networkAvailable()
        assertTrue(AppTestDriver.loopUntil { server.openSockets() > 0 })
        // A one-second pause after the socket opens, so that a banner shown by mistake while
        // connected would be caught by the check below.
        AppTestDriver.loopFor(1000)
        assertFalse(AppTestDriver.shownTexts(main).contains(banner))

        server.stop()

        // Once the server is gone, the banner text has to appear in the main screen's shown texts.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains(banner) })
    }
}
