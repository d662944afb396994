package org.cyberix.android.app.smart_home.ui.activity

import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The web screens: a router's configuration page from its device card. */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aRoutersCardOpensItsWebPage() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        val hub = server.addController(houseId, "Hub")
        server.addDevice(hub, "Hall", JsonObject().apply {
            addProperty("title", "Router")
            addProperty("classType", "ROUTER")
            add("properties", JsonArray())
        })
        val main = AppTestDriver.signIn()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Hall") })
        // the room's page of the home tab
        val rooms = main.findViewById<TabLayout>(R.id.roomsHeader)
        (0 until rooms.tabCount).map { rooms.getTabAt(it)!!.view }.first { AppTestDriver.shownTextsIn(it).contains("Hall") }.performClick()
        assertTrue(AppTestDriver.shownTexts(main).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(main).contains("Router") })

        AppTestDriver.clickText(main, "Router")
        val router = AppTestDriver.launch(RouterWebViewActivity::class.java, AppTestDriver.awaitStarted(RouterWebViewActivity::class.java))
        // the phone is not on the router's Wi-Fi here: the page waits for it
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(router).contains(router.getString(R.string.configuration_unavailable)) })
    }
}
