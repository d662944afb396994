/*
 * Two tests of the events screen run against a server seeded with one house, a hub, a relay and a
 * plug. One opens the screen from the main screen's bell and checks that both events show and that
 * no more pages are fetched. The other opens it from the security screen and checks that a page is
 * asked for. Both compare the server's count of event page requests before and after the action.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home.AppTestDriver.switchable
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The events hub behind the main screen's bell: a house whose relay and plug have each logged an event. */
@RunWith(RobolectricTestRunner::class)
class EventsHubScreensTest {
    private val server = AppTestDriver.startServer()
    private val house = server.addHouse(LOGIN, "Country house", "Kitchen", "Bedroom")
    private val hub = server.addController(house, "Hub")
    private val relay = server.addDevice(hub, "Kitchen", switchable("Relay", "RELAY", "false"))
    private val plug = server.addDevice(hub, "Bedroom", switchable("Plug", "PLUG", "true"))

    @After
    fun tearDown() = server.stop()

    @Test
    fun theBellOpensBothEventsAndThePagingEndsAfterTheLastPage() {
        // substringAfter keeps what follows the first underscore of each device id, so "a_7" gives
        // "7". An id with no underscore is passed whole.
        server.addDeviceEvent(hub, relay.substringAfter("_"), "Relay switched on")
            .addDeviceEvent(hub, plug.substringAfter("_"), "Plug switched off")
        val main = AppTestDriver.signIn()
        AppTestDriver.drainStartedActivities()

        AppTestDriver.clickShown(main, R.id.notificationsButton)
        val events = AppTestDriver.launch(EventsHubActivity::class.java, AppTestDriver.awaitStarted(EventsHubActivity::class.java))

        // Each expected message only needs to be part of some shown text, so rows that add more
        // around it still match.
        assertTrue(shownTexts(events).toString(), loopUntil { listOf("Relay switched on", "Plug switched off").all { e -> shownTexts(events).any { e in it } } })
        // The count is taken once both events show. Two seconds later it must be unchanged, so no
        // page is fetched after the last one.
        val asked = server.eventPageRequests()
        AppTestDriver.loopFor(2_000)
        assertEquals(asked, server.eventPageRequests())
    }

    @Test
    fun theSecurityScreensEventsButtonAsksForTheSectionsEvents() {
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        val guard = AppTestDriver.openTile(main, "Security", GuardActivity::class.java)
        // This baseline already includes whatever the security screen fetched on opening, so the
        // check below counts only requests made after the button.
        val asked = server.eventPageRequests()

        AppTestDriver.click(guard, R.id.eventsHubButton)
        AppTestDriver.launch(EventsHubActivity::class.java, AppTestDriver.awaitStarted(EventsHubActivity::class.java))
        assertTrue(loopUntil { server.eventPageRequests() > asked })
    }
}
