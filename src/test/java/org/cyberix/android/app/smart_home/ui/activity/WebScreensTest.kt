package org.cyberix.android.app.smart_home.ui.activity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.WebView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.CloudServer
import standin.Router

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
    fun offTheRoutersWiFiItsCardAsksToJoinIt() {
        val main = signInWithRouter()
        AppTestDriver.clickText(main, "Router")
        val router = AppTestDriver.launch(RouterWebViewActivity::class.java, AppTestDriver.awaitStarted(RouterWebViewActivity::class.java))
        // the phone is not on the router's Wi-Fi here: the page waits for it
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(router).contains(router.getString(R.string.configuration_unavailable)) })
    }

    @Test
    fun onTheRoutersWiFiItsCardFindsTheRouterAndOpensItsPage() {
        val router = Router("Home router").start()
        try {
            val main = signInWithRouter()
            // the phone joins the router's Wi-Fi
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
            val wifi = ShadowNetworkCapabilities.newInstance()
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)

            AppTestDriver.clickText(main, "Router")
            val screen = AppTestDriver.launch(RouterWebViewActivity::class.java, AppTestDriver.awaitStarted(RouterWebViewActivity::class.java))
            val page = screen.findViewById<WebView>(R.id.webView)
            // the search is answered by the router: the page opens at the router's address, not the "router not found" dialog
            assertTrue(AppTestDriver.shownTexts(screen).toString(), AppTestDriver.loopUntil(10_000) { page.isShown && shadowOf(page).lastLoadedUrl != null })
            assertEquals("http://" + router.answeredHosts().last(), shadowOf(page).lastLoadedUrl)
            AppTestDriver.loopFor(16_000)
            assertTrue(!AppTestDriver.shownTexts(screen).contains(screen.getString(R.string.wifi_router_not_found_title)) && page.isShown)
            // and the router serves that page
            val served = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(shadowOf(page).lastLoadedUrl).build()).execute()
            assertTrue(served.body!!.string().contains("<title>Home router</title>"))
        } finally {
            router.stop()
        }
    }

    /** Signs in to a house with a router in its hall, and opens the hall's page of the home tab. */
    private fun signInWithRouter(): org.cyberix.android.app.smart_home.ui.activity.main.MainActivity {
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
        return main
    }
}
