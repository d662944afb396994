package org.cyberix.android.app.smart_home.ui.activity.devices

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.HomeDevicesFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixSlider
import org.cyberix.android.designapi.CyberixToggleButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/*
 * The home tab's device screens as a user reaches them from the launcher. Each job has a class of
 * its own, so that each starts the app afresh (the app's singletons outlive a test in one JVM).
 */

/** The stand-in's house: rooms Kitchen and Bedroom (or the given ones), a hub, a relay (off) in the kitchen, a plug (on, 12.5 W, 24.5 °C) in the bedroom. */
class DeviceHouse(vararg rooms: String = arrayOf("Kitchen", "Bedroom")) {
    val server = AppTestDriver.startServer()
    val house = server.addHouse(LOGIN, "Country house", *rooms)
    val hub = server.addController(house, "Hub")
    val relay = server.addDevice(hub, "Kitchen", info("Relay", "RELAY")).substringAfter("_")
    val plug = server.addDevice(hub, "Bedroom", info("Plug", "PLUG")).substringAfter("_")

    init {
        server.addDeviceProperty(hub, relay, "relayOnOff", "ON_OFF", "false")
            .addDeviceProperty(hub, plug, "plugOnOff", "ON_OFF", "true")
            .addDeviceProperty(hub, plug, "plugPower", "POWER", "12.5")
            .addDeviceProperty(hub, plug, "plugTemperature", "TEMPERATURE", "24.5")
    }

    /** A second relay, Lamp (off), in the bedroom. */
    fun withBedroomLamp() = apply { server.addDevice(hub, "Bedroom", AppTestDriver.switchable("Lamp", "RELAY", "false")) }

    /** A device of one channel (0, where its properties sit). */
    private fun info(title: String, classType: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("classType", classType)
        add("channels", JsonObject().apply { add("0", JsonObject()) })
    }

    /** Opens a room's tab on the home screen, as a user taps it. */
    fun openRoom(main: Activity, title: String) {
        assertTrue(loopUntil { AppTestDriver.shown(main, R.id.roomsHeader) && tab(main, title) != null })
        tab(main, title)!!.view.performClick()
        AppTestDriver.loopFor(500)
    }

    /** From the home tab's room to the device's card and its details screen. */
    fun openDetails(main: Activity, room: String, title: String): DeviceDetailsActivity2 {
        openRoom(main, room)
        assertTrue(loopUntil { card(main, title) != null })
        AppTestDriver.drainStartedActivities()
        card(main, title)!!.performClick()
        return AppTestDriver.launch(DeviceDetailsActivity2::class.java, AppTestDriver.awaitStarted(DeviceDetailsActivity2::class.java))
    }

    /** From the details screen's action button to the device's settings, once its row shows. */
    fun openSettings(details: Activity, row: Int): DeviceSettingsActivity {
        assertTrue(loopUntil { AppTestDriver.shown(details, R.id.action) })
        AppTestDriver.drainStartedActivities()
        AppTestDriver.click(details, R.id.action)
        val settings = AppTestDriver.launch(DeviceSettingsActivity::class.java, AppTestDriver.awaitStarted(DeviceSettingsActivity::class.java))
        assertTrue(loopUntil { AppTestDriver.shown(settings, row) })
        return settings
    }

    /** The shown device card with this title: the list's row that holds it. */
    fun card(activity: Activity, title: String, root: View = activity.window.decorView): View? {
        var view: View = viewsIn(root).firstOrNull { it.id == R.id.device_title && (it as TextView).text == title } ?: return null
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    fun viewsIn(view: View): List<View> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { viewsIn(view.getChildAt(it)) }
        else -> listOf(view)
    }

    /** The shown views of the room page the user sees (the pager's resumed page). */
    fun pageViews(main: FragmentActivity): List<View> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        val page = all(main.supportFragmentManager.fragments).filterIsInstance<HomeDevicesFragment>().firstOrNull { it.isResumed }
        return page?.view?.let { viewsIn(it) }.orEmpty()
    }

    /** The titles of the device cards on the room page the user sees. */
    fun pageTitles(main: FragmentActivity): List<String> =
        pageViews(main).filter { it.id == R.id.device_title }.map { (it as TextView).text.toString() }

    /** The ids of the devices the house's room of this title lists. */
    fun roomDevices(title: String): List<String> =
        server.house(house)!!.getAsJsonArray("houseGroups").map { it.asJsonObject }
            .first { it.get("title").asString == title }.getAsJsonArray("deviceList").map { it.asString }

    private fun tab(main: Activity, title: String): TabLayout.Tab? {
        val tabs = main.findViewById<TabLayout>(R.id.roomsHeader)
        return (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }.firstOrNull { it.text == title }
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeRoomsTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun eachRoomTabListsItsDevices() {
        val main = AppTestDriver.signIn()

        home.openRoom(main, "Kitchen")
        assertTrue(loopUntil { home.pageTitles(main) == listOf("Relay") })
        home.openRoom(main, "Bedroom")
        assertTrue(loopUntil { home.pageTitles(main) == listOf("Plug") })
    }
}

/** The relay (off) in the kitchen and the plug (on) in the bedroom. */
@RunWith(RobolectricTestRunner::class)
class DeviceCardControlTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    /**
     * The card's "on" look is its button's selection, in the icon's colour; the card waits 1.5 s
     * for the device's answer, then shows it, as the details do. An IR air conditioner's card
     * sends its remote's POWER with the new state at each tap.
     */
    @Test
    fun aTapOnTheCardsPowerButtonSwitchesEachAirConditionerOverAndBackTheOffRelayOnAndTheOnPlugOff() {
        val irHub = home.server.addController(home.house, "IR hub")
        home.server.setControllerType(irHub, "IRC", "CONNECTED")
        val airConditioners = listOf("Hall AC" to false, "Study AC" to true).map { (title, on) -> Triple(title, home.server.addDevice(irHub, "Kitchen", airConditioner(title, on)), on) }
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        home.openRoom(main, "Kitchen")
        for ((title, id, wasOn) in airConditioners) {
            assertTrue(loopUntil { title in home.pageTitles(main) })
            assertEquals(wasOn, shownPowerButton(main, title).isSelected)
            for ((tap, on) in listOf(!wasOn, wasOn).withIndex()) {
                shownPowerButton(main, title).performClick()
                assertTrue(loopUntil { home.server.deviceEvents(id).size == tap + 1 })
                assertEquals("$title: POWER $on", home.server.deviceEvents(id).last())
                AppTestDriver.loopFor(2_000)
                assertEquals("$title, tap ${tap + 1}", listOf(on, false), shownPowerButton(main, title).let { listOf(it.isSelected, it.isChecked) })
            }
        }
        switchByTheCard(main, "Kitchen", "Relay", home.relay, "relayOnOff", on = true)
        switchByTheCard(main, "Bedroom", "Plug", home.plug, "plugOnOff", on = false)
    }

    /** An IR remote of an air conditioner whose power the card switches; its POWER action holds its state. */
    private fun airConditioner(title: String, on: Boolean) = JsonObject().apply {
        addProperty("title", title)
        addProperty("classType", "AC")
        addProperty("deviceType", "IR_DEVICE")
        add("actions", JsonObject().apply { add("POWER", JsonObject().apply { addProperty("key", "POWER"); addProperty("value", on.toString()) }) })
    }

    private fun switchByTheCard(main: Activity, room: String, title: String, node: String, propertyId: String, on: Boolean) {
        home.openRoom(main, room)
        assertTrue(loopUntil { home.card(main, title) != null })
        assertEquals(!on, powerButton(main, title).isSelected)

        powerButton(main, title).performClick()
        assertTrue(loopUntil { propertyValue(node, propertyId) == on.toString() })
        AppTestDriver.loopFor(2_500)
        val button = powerButton(main, title)
        assertEquals(on, button.isSelected)
        assertFalse(button.isChecked)
        val colours = main.getColorStateList(R.color.toggle_button_icon_color)
        assertEquals(if (on) 0xFF1E6FD9.toInt() else 0xFF5F6368.toInt(), colours.getColorForState(button.compoundDrawables[0].state, 0))

        val details = home.openDetails(main, room, title)
        assertTrue(shownTexts(details).toString(), loopUntil { detailsPowerButton(details)?.isSelected == on && (if (on) "On" else "Off") in shownTexts(details) })
        details.finish()
    }

    private fun powerButton(main: Activity, title: String): CyberixToggleButton = home.card(main, title)!!.findViewById(R.id.deviceStateButton)

    /** The power button of the card on the room page the user sees (the pager keeps other pages beside it). */
    private fun shownPowerButton(main: FragmentActivity, title: String): CyberixToggleButton =
        home.card(main, title, home.pageViews(main).first())!!.findViewById(R.id.deviceStateButton)

    /** The details screen's power button (its look is selected while the device is on). */
    private fun detailsPowerButton(details: Activity): View? =
        home.viewsIn(details.findViewById(R.id.fragmentBottomContainer)).firstOrNull { it is CyberixToggleButton }

    private fun propertyValue(node: String, propertyId: String): String? =
        home.server.device(home.hub, node)!!.getAsJsonArray("properties")
            .map { it.asJsonObject }.firstOrNull { it.get("id").asString == propertyId }?.get("value")?.asString
}

@RunWith(RobolectricTestRunner::class)
class DeviceDetailsTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theDetailsShowThePlugsProperties() {
        val main = AppTestDriver.signIn()
        val details = home.openDetails(main, "Bedroom", "Plug")

        assertTrue(loopUntil { "12.5 W" in shownTexts(details) })
    }
}

@RunWith(RobolectricTestRunner::class)
class DimmerSliderTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theDimmersSliderFollowsEachLevelAnotherClientSets() {
        val dimmer = home.server.addDevice(home.hub, "Kitchen", AppTestDriver.switchable("Dimmer", "LIGHT_DIMMER", "true")).substringAfter("_")
        home.server.addDeviceProperty(home.hub, dimmer, "level", "SWITCH_MULTI_LEVEL", "50")
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        assertTrue(loopUntil { home.server.openSockets() > 0 })
        val details = home.openDetails(main, "Kitchen", "Dimmer")
        fun slider() = home.viewsIn(details.window.decorView).filterIsInstance<CyberixSlider>().firstOrNull()
        assertTrue(loopUntil { slider()?.getValue() == 50 })

        // another client sets the level twice; the slider, untouched, shows each value
        val http = OkHttpClient()
        val form = FormBody.Builder().add("grant_type", "password").add("username", LOGIN).add("password", AppTestDriver.PASSWORD).build()
        val token = http.newCall(Request.Builder().url(home.server.url() + "api/v1/oauth2/token").post(form).build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject.get("access_token").asString }
        for (level in listOf("30", "70")) {
            http.newCall(Request.Builder().url(home.server.url() + "api/v1/ctl/${home.hub}/devices/$dimmer/props/level").header("Authorization", "Bearer $token")
                .post(JsonObject().apply { addProperty("value", level) }.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
            assertTrue("$level: ${slider()?.getValue()}", loopUntil { slider()?.getValue() == level.toInt() })
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class PropertyHistoryTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theTemperatureRowOpensItsHistoryWithTodaysReadings() {
        val midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        home.server.addReading(home.hub, home.plug, "plugTemperature", midnight + 3_600, 21.0)
            .addReading(home.hub, home.plug, "plugTemperature", midnight + 7_200, 23.5)
        val main = AppTestDriver.signIn()
        val details = home.openDetails(main, "Bedroom", "Plug")

        assertTrue(shownTexts(details).toString(), loopUntil { "24.5 °C" in shownTexts(details) })
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickText(details, "24.5 °C")
        val history = AppTestDriver.launch(PropertyHistoryActivity::class.java, AppTestDriver.awaitStarted(PropertyHistoryActivity::class.java))

        assertTrue(loopUntil { "24.5 °C" in shownTexts(history) })
        assertTrue(loopUntil { history.binding.listView.lineData?.dataSets?.size == 1 })
        val readings = history.binding.listView.lineData!!.getDataSetByIndex(0)
        assertEquals(listOf(3_600f to 21.0f, 7_200f to 23.5f), (0 until readings.entryCount).map { readings.getEntryForIndex(it).let { e -> e.x to e.y } })
    }
}

@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theRelayIsMadeAFavouriteRenamedAndMovedToTheBedroom() {
        val main = AppTestDriver.signIn()
        val details = home.openDetails(main, "Kitchen", "Relay")
        val relayId = "${home.hub}_${home.relay}"

        // the star takes taps once the card shows the loaded device
        assertTrue(loopUntil { "Relay" in shownTexts(details) && AppTestDriver.shown(details, R.id.favorite) })
        AppTestDriver.clickShown(details, R.id.favorite)
        assertTrue(loopUntil { home.server.device(relayId)?.get("isFavorite")?.asBoolean == true })

        val settings = home.openSettings(details, R.id.deviceNameItem)
        AppTestDriver.click(settings, R.id.deviceNameItem)
        assertTrue(loopUntil { AppTestDriver.shown(settings, R.id.editField) })
        AppTestDriver.type(settings, R.id.editField, "Kettle")
        AppTestDriver.clickShown(settings, R.id.saveButton)
        assertTrue(loopUntil { home.server.device(relayId)?.get("title")?.asString == "Kettle" })
        // the name's editor closes once the app has the save's answer
        assertTrue(loopUntil { !AppTestDriver.shown(settings, R.id.editField) })

        assertTrue(loopUntil { AppTestDriver.shown(settings, R.id.roomItem) })
        AppTestDriver.click(settings, R.id.roomItem)
        assertTrue(loopUntil { "Bedroom" in shownTexts(settings) })
        AppTestDriver.clickText(settings, "Bedroom")
        AppTestDriver.clickShown(settings, R.id.saveButton)
        assertTrue(shownTexts(settings).toString(), loopUntil { home.roomDevices("Bedroom").contains(relayId) && !home.roomDevices("Kitchen").contains(relayId) })
    }
}

/** The relay as a guarded device with a polling period: its settings' period row and the interval's save. */
@RunWith(RobolectricTestRunner::class)
class DeviceIntervalTest {
    private val home = DeviceHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun savingThePollingPeriodTurnsTheGuardModeOffOnTheDevice() {
        home.server.addDeviceProperty(home.hub, home.relay, "relayGuard", "GUARD_MODE", "true")
            .addDeviceProperty(home.hub, home.relay, "relayConfig", "CONFIGURATION", "60")
            .addDeviceProperty(home.hub, home.relay, "relayKeepAlive", "KEEP_ALIVE", "60")
        val main = AppTestDriver.signIn()
        val details = home.openDetails(main, "Kitchen", "Relay")
        val settings = home.openSettings(details, R.id.pollingPeriodItem)
        AppTestDriver.click(settings, R.id.pollingPeriodItem)
        assertTrue(loopUntil { AppTestDriver.shownView(settings, R.id.timePicker) != null })

        // the save first asks the device to leave guard mode, on the device's own hub
        AppTestDriver.clickShown(settings, R.id.saveButton)
        assertTrue(loopUntil {
            home.server.device(home.hub, home.relay)!!.getAsJsonArray("properties").map { it.asJsonObject }
                .first { it.get("id").asString == "relayGuard" }.get("value").asString == "false"
        })
    }
}

/** Two relays: the house's one in the kitchen and a second, Lamp, in the bedroom; an empty garage. */
@RunWith(RobolectricTestRunner::class)
class MovedDeviceRoomTest {
    private val home = DeviceHouse("Kitchen", "Bedroom", "Garage").withBedroomLamp()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theRelayMovedToTheBedroomByAnotherClientShowsThereAndMovedBackByTheUserShowsInTheKitchen() {
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        // the other client's move reaches the app over its event socket: it moves the relay once that is open
        assertTrue(loopUntil { home.server.openSockets() > 0 })
        val relayId = "${home.hub}_${home.relay}"
        home.openRoom(main, "Kitchen")
        assertTrue(loopUntil { home.pageTitles(main) == listOf("Relay") })

        // another client (the account's app on another phone) moves it while the home shows the kitchen
        moveByAnotherClient("Bedroom")
        assertTrue(loopUntil { home.roomDevices("Bedroom").contains(relayId) })
        assertTrue(home.pageTitles(main).toString(), loopUntil { home.pageTitles(main).isEmpty() })
        home.openRoom(main, "Bedroom")
        assertTrue(home.pageTitles(main).toString(), loopUntil { home.pageTitles(main).toSet() == setOf("Plug", "Lamp", "Relay") })

        // the user moves it back in its settings
        val details = home.openDetails(main, "Bedroom", "Relay")
        val settings = home.openSettings(details, R.id.roomItem)
        AppTestDriver.click(settings, R.id.roomItem)
        assertTrue(loopUntil { "Kitchen" in shownTexts(settings) })
        AppTestDriver.clickText(settings, "Kitchen")
        AppTestDriver.clickShown(settings, R.id.saveButton)
        assertTrue(loopUntil { home.roomDevices("Kitchen").contains(relayId) && !home.roomDevices("Bedroom").contains(relayId) })
        AppTestDriver.loopFor(2_000)
        settings.finish()
        details.finish()

        // the garage's page, seen empty, stays beside the bedroom's off screen once the user goes on through the kitchen
        home.openRoom(main, "Garage")
        assertTrue(loopUntil { home.pageViews(main).any { it.id == R.id.noRoomDevices } })
        home.openRoom(main, "Kitchen")
        assertTrue(home.pageTitles(main).toString(), loopUntil { home.pageTitles(main) == listOf("Relay") })
        home.openRoom(main, "Bedroom")
        AppTestDriver.loopFor(1_000)
        assertEquals(setOf("Plug", "Lamp"), home.pageTitles(main).toSet())

        // another client moves the plug to the garage: the bedroom drops it, and the garage shows its card on the first visit
        moveByAnotherClient("Garage", home.plug)
        assertTrue(home.pageTitles(main).toString(), loopUntil { home.pageTitles(main) == listOf("Lamp") })
        home.openRoom(main, "Garage")
        assertTrue(home.pageTitles(main).toString(), loopUntil { home.pageTitles(main) == listOf("Plug") && home.card(main, "Plug")!!.height > 0 })
    }

    /** Signs in with the account's password and moves the device (the relay unless given) to the room, as the app's device settings do. */
    private fun moveByAnotherClient(room: String, device: String = home.relay) {
        val http = OkHttpClient()
        val form = FormBody.Builder().add("grant_type", "password").add("username", LOGIN).add("password", AppTestDriver.PASSWORD).build()
        val token = http.newCall(Request.Builder().url(home.server.url() + "api/v1/oauth2/token").post(form).build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject.get("access_token").asString }
        val roomId = home.server.house(home.house)!!.getAsJsonArray("houseGroups").map { it.asJsonObject }.first { it.get("title").asString == room }.get("id")
        val move = JsonObject().apply { add("deviceLocation", JsonArray().apply { add(roomId) }) }
        http.newCall(Request.Builder().url(home.server.url() + "api/v1/ctl/${home.hub}/devices/$device").header("Authorization", "Bearer $token")
            .post(move.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
    }
}
