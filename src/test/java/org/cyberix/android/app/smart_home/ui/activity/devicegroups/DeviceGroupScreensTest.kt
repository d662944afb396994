package org.cyberix.android.app.smart_home.ui.activity.devicegroups

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home.AppTestDriver.switchable
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.groups.GroupCreateActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Device groups on a platform that has them (2.3): a house with a relay in the kitchen and a
 * second relay, a pump, in the bedroom.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceGroupScreensTest {
    private val server = AppTestDriver.startServer().setPlatformVersion("2.3.0")
    private val house = server.addHouse(LOGIN, "Country house", "Kitchen", "Bedroom")
    private val hub = server.addController(house, "Hub")
    private val relay = server.addDevice(hub, "Kitchen", switchable("Relay", "RELAY", "false"))
    private val pump = server.addDevice(hub, "Bedroom", switchable("Pump", "RELAY", "false"))

    @After
    fun tearDown() = server.stop()

    @Test
    fun theAddMenuCreatesAGroupOfBothRelays() {
        val main = AppTestDriver.signIn()
        AppTestDriver.drainStartedActivities()

        val create = openGroupCreate(main)
        createPumps(create)

        assertTrue(loopUntil { create.isFinishing })
        val group = server.deviceGroups(house).single()
        assertEquals("Pumps", group.get("title").asString)
        assertEquals(listOf(relay, pump), group.getAsJsonArray("devices").map { it.asJsonObject.get("deviceId").asString })
    }
}

/**
 * A house with no rooms, so that the home tab has its overview page, which lists the house's
 * devices and its groups: two relays, Relay and Pump (both off), and their group Pumps.
 */
class GroupHouse {
    val server = AppTestDriver.startServer().setPlatformVersion("2.3.0")
    val house = server.addHouse(LOGIN, "Country house")
    val hub = server.addController(house, "Hub")
    val relay = server.addDevice(hub, null, switchable("Relay", "RELAY", "false"))
    val pump = server.addDevice(hub, null, switchable("Pump", "RELAY", "false"))
    val group = server.addDeviceGroup(house, "Pumps", relay, pump)

    /** From the home tab's overview page, the group's card opens the group's screen. */
    fun openGroup(main: MainActivity): DeviceGroupCardActivity {
        assertTrue(shownTexts(main).toString(), loopUntil(20_000) { showCard(main, "Pumps") })
        AppTestDriver.drainStartedActivities()
        card(main, "Pumps")!!.performClick()
        val card = AppTestDriver.launch(DeviceGroupCardActivity::class.java, AppTestDriver.awaitStarted(DeviceGroupCardActivity::class.java))
        assertTrue(shownTexts(card).toString(), loopUntil { AppTestDriver.shown(card, R.id.groupPowerButton) && shownTexts(card).containsAll(listOf("Relay", "Pump")) })
        return card
    }

    fun onOff(deviceId: String): String? =
        server.device(deviceId)?.getAsJsonArray("properties")?.get(0)?.asJsonObject?.get("value")?.asString

    /** Looks for the card on the home tab's pages in turn, as a user does. */
    private fun showCard(main: Activity, title: String): Boolean {
        val tabs = main.findViewById<TabLayout>(R.id.roomsHeader) ?: return false
        for (i in 0 until tabs.tabCount) {
            if (card(main, title) != null) return true
            tabs.getTabAt(i)!!.view.performClick()
            AppTestDriver.loopFor(300)
        }
        return card(main, title) != null
    }

    /** The shown card with this title: the list's row that holds it. */
    private fun card(activity: Activity, title: String): View? {
        var view: View = viewsIn(roots(activity)).firstOrNull { it.id == R.id.device_title && (it as TextView).text == title } ?: return null
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }
}

@RunWith(RobolectricTestRunner::class)
class DeviceGroupCardTest {
    private val home = GroupHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theGroupsCardSwitchesBothRelays() {
        val card = home.openGroup(AppTestDriver.signIn())

        AppTestDriver.click(card, R.id.groupPowerButton)

        assertTrue(loopUntil { listOf(home.relay, home.pump).all { home.onOff(it) == "true" } })
        assertTrue(loopUntil { card.findViewById<View>(R.id.groupPowerButton).isSelected })
    }
}

@RunWith(RobolectricTestRunner::class)
class DeviceGroupSettingsTest {
    private val home = GroupHouse()

    @After
    fun tearDown() = home.server.stop()

    @Test
    fun theGroupsSettingsListItsRelaysAndRenameIt() {
        val card = home.openGroup(AppTestDriver.signIn())
        AppTestDriver.drainStartedActivities()
        AppTestDriver.click(card, R.id.settingsButton)
        val settings = AppTestDriver.launch(DeviceGroupSettingsActivity::class.java, AppTestDriver.awaitStarted(DeviceGroupSettingsActivity::class.java))
        assertTrue(shownTexts(settings).toString(), loopUntil { shownTexts(settings).containsAll(listOf("Pumps", "Relay", "Pump")) })

        AppTestDriver.clickText(settings, "Pumps")
        assertTrue(loopUntil { AppTestDriver.shown(settings, R.id.editField) })
        AppTestDriver.type(settings, R.id.editField, "Wells")
        AppTestDriver.click(settings, R.id.saveButton)

        assertTrue(loopUntil { home.server.deviceGroups(home.house).single().get("title").asString == "Wells" })
        assertTrue(shownTexts(settings).toString(), loopUntil { "Wells" in shownTexts(settings) && !AppTestDriver.shown(settings, R.id.editField) })
    }
}

/**
 * A house with no rooms and two relays, Relay and Pump: a group made from the home's add menu shows
 * its card on the home tab's overview page (the house's untitled page, where group cards show, with
 * or without rooms) when the user comes back. While the creation screen covers it, the main screen is stopped, as the system
 * stops it.
 */
@RunWith(RobolectricTestRunner::class)
class NewGroupCardTest {
    private val server = AppTestDriver.startServer().setPlatformVersion("2.3.0")
    private val house = server.addHouse(LOGIN, "Country house")
    private val hub = server.addController(house, "Hub")

    init {
        server.addDevice(hub, null, switchable("Relay", "RELAY", "false"))
        server.addDevice(hub, null, switchable("Pump", "RELAY", "false"))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aGroupCreatedFromTheHomeShowsItsCardOnReturn() {
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        assertTrue(shownTexts(main).toString(), loopUntil(20_000) { showsCard(main, "Relay") })
        AppTestDriver.drainStartedActivities()
        val create = openGroupCreate(main)
        call(main, "performPause")
        call(main, "performStop", ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "covered"))
        createPumps(create)
        assertTrue(loopUntil { create.isFinishing })
        assertTrue(loopUntil { server.deviceGroups(house).isNotEmpty() })
        AppTestDriver.loopFor(1_000)

        call(main, "performRestart", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        call(main, "performResume", ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "returned"))
        assertTrue(shownTexts(main).toString(), loopUntil(20_000) { showsCard(main, "Pumps") })
    }

    private fun call(activity: Activity, method: String, vararg parameters: ClassParameter<*>) {
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, activity, method, *parameters)
        AppTestDriver.loopFor(50)
    }

    /** Looks for the card on the home tab's pages in turn, as a user does. */
    private fun showsCard(main: Activity, title: String): Boolean {
        fun shown() = viewsIn(roots(main)).any { it.id == R.id.device_title && (it as TextView).text == title }
        val tabs = main.findViewById<TabLayout>(R.id.roomsHeader) ?: return false
        for (i in 0 until tabs.tabCount) {
            if (shown()) return true
            tabs.getTabAt(i)!!.view.performClick()
            AppTestDriver.loopFor(300)
        }
        return shown()
    }
}

/** The add button's "Add group": the group editor it opens. */
private fun openGroupCreate(main: Activity): GroupCreateActivity {
    AppTestDriver.clickShown(main, R.id.addButton)
    assertTrue(shownTexts(main).toString(), loopUntil { "Add group" in shownTexts(main) })
    AppTestDriver.clickText(main, "Add group")
    return AppTestDriver.launch(GroupCreateActivity::class.java, AppTestDriver.awaitStarted(GroupCreateActivity::class.java))
}

/** The editor's steps for a group "Pumps" of Relay and Pump, up to its create button. */
private fun createPumps(create: GroupCreateActivity) {
    assertTrue(shownTexts(create).toString(), loopUntil { "Add devices" in shownTexts(create) })
    AppTestDriver.type(create, R.id.groupName, "Pumps")
    AppTestDriver.clickText(create, "Add devices")
    assertTrue(shownTexts(create).toString(), loopUntil { shownTexts(create).containsAll(listOf("Relay", "Pump")) })
    tick(create, "Relay")
    tick(create, "Pump")
    AppTestDriver.clickShown(create, R.id.proceed)
    assertTrue(loopUntil { AppTestDriver.findView(create, R.id.create)?.isEnabled == true })
    AppTestDriver.click(create, R.id.create)
}

/** Ticks the checkbox of the row that shows [title], as a user does in the device picker. */
private fun tick(activity: Activity, title: String) {
    var view: View = viewsIn(roots(activity)).first { it is TextView && it.text.toString() == title }
    while (viewsIn(listOf(view)).none { it is CompoundButton }) view = view.parent as View
    viewsIn(listOf(view)).first { it is CompoundButton }.performClick()
    AppTestDriver.loopFor(100)
}

private fun roots(activity: Activity): List<View> =
    listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

private fun viewsIn(views: List<View>): List<View> = views.flatMap { view ->
    when {
        !view.isShown -> emptyList()
        view is ViewGroup -> listOf(view) + viewsIn((0 until view.childCount).map { view.getChildAt(it) })
        else -> listOf(view)
    }
}
