/*
 * A second account owns a house, and the signed-in account starts without it. The test opens the
 * server's share link for that house with the WATCHER role, and the signed-in account must then
 * find the house among its own.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** Another account's house link, opened as the system opens it, gives the signed-in account access. */
@RunWith(RobolectricTestRunner::class)
class HouseLinkTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun aHouseLinkOpensTheAppAndGivesAccess() {
        server.addAccount("owner@example.com", "Owner-42")
        val house = server.addHouse("owner@example.com", "Owner's house")
        AppTestDriver.signIn()
        // This is checked before the link is opened, so the later assertion shows that the link
        // gave access, not the setup.
        assertFalse(server.houseIds(LOGIN).contains(house))

        AppTestDriver.openLink(server.shareLink(house, "WATCHER"))
        assertTrue(AppTestDriver.loopUntil { server.houseIds(LOGIN).contains(house) })
    }
}
