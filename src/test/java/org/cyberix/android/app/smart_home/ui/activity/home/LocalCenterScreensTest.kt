package org.cyberix.android.app.smart_home.ui.activity.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The local center's screens, from the More tab's list of the account's local centers. */
@RunWith(RobolectricTestRunner::class)
class LocalCenterScreensTest {
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        server = AppTestDriver.startServer()
        server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theMoreTabListsTheLocalCentersAndOpensOnesSettingsDisksRemoteAccessAndServices() {
        val center = server.addLocalCenter(AppTestDriver.LOGIN, "Country center")
        val city = server.addLocalCenter(AppTestDriver.LOGIN, "City center")
        server.addUsbDisk("sda1").addUsbDisk("sdb1")
        val main = AppTestDriver.signIn()
        moreTab(main)
        AppTestDriver.click(main, R.id.moreLocalServerSettings)
        val list = open(LocalCenterListActivity::class.java)
        assertTrue(AppTestDriver.shownTexts(list).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(list).contains("Country center") })

        // the app switches to the center: it signs in there with the center's parameters
        AppTestDriver.clickText(list, "Country center")
        val settings = open(LocalCenterSettingsActivity::class.java)
        assertTrue(AppTestDriver.loopUntil(30_000) { server.centerSessions(center).isNotEmpty() })
        houseTitled(settings, "Country center")

        AppTestDriver.click(settings, R.id.storageDevices)
        val storage = open(StorageDevicesActivity::class.java)
        assertTrue(AppTestDriver.shownTexts(storage).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(storage).containsAll(listOf("sda1", "sdb1")) })
        // the video server's archive goes to the chosen disk
        AppTestDriver.clickText(storage, "sdb1")
        AppTestDriver.click(storage, R.id.complete)
        assertTrue(AppTestDriver.loopUntil { server.archiveDisk() == "sdb1" && storage.isFinishing })

        AppTestDriver.click(settings, R.id.moreRemoteAccess)
        val remote = open(LocalServerRemoteSettingsActivity::class.java)
        // the center's tunnel is up: the remote access row shows its switch on
        val remoteAccess = remote.findViewById<CyberixListItem>(R.id.remoteAccess)
        assertTrue(AppTestDriver.shownTexts(remote).toString(), AppTestDriver.loopUntil { switchIn(remoteAccess)?.isShown == true && switchIn(remoteAccess)!!.isChecked })
        AppTestDriver.networkAvailable()
        // the center's tunnel changes reach the app over its event socket: the user acts once it is open
        assertTrue(AppTestDriver.loopUntil { server.openSockets() > 0 })
        // off: the center closes its tunnel
        switchIn(remoteAccess)!!.performClick()
        assertTrue(AppTestDriver.loopUntil { tunnel(center) == "offline" && !switchIn(remoteAccess)!!.isChecked && switchIn(remoteAccess)!!.isShown })
        assertTrue(AppTestDriver.shownTexts(remote).contains(remote.getString(R.string.not_activated)))
        // and on again
        switchIn(remoteAccess)!!.performClick()
        assertTrue(AppTestDriver.loopUntil { tunnel(center) == "online" && switchIn(remoteAccess)!!.isChecked && switchIn(remoteAccess)!!.isShown })
        assertTrue(AppTestDriver.shownTexts(remote).contains(remote.getString(R.string.local_center_remote_connected)))

        AppTestDriver.click(settings, R.id.moreControllers)
        val services = open(LocalServerServicesActivity::class.java)
        assertTrue(AppTestDriver.shownTexts(services).toString(), AppTestDriver.shownTexts(services).contains(services.getString(R.string.zwave)))

        // back on the list, the other center: the app signs in there, and its house is its own
        AppTestDriver.returnTo(list)
        assertTrue(AppTestDriver.shownTexts(list).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(list).contains("City center") })
        val atCountry = server.centerSessions(center).size
        AppTestDriver.clickText(list, "City center")
        val citySettings = open(LocalCenterSettingsActivity::class.java)
        assertTrue(AppTestDriver.loopUntil(30_000) { server.centerSessions(city).isNotEmpty() })
        houseTitled(citySettings, "City center")
        assertEquals(atCountry, server.centerSessions(center).size)
    }

    /** The center's houses row opens house info, which shows the center's own house by its title. */
    private fun houseTitled(settings: Activity, title: String) {
        // a tap before the center's sign-in has ended finds no house yet: the user taps again
        val opened = (1..10).firstNotNullOfOrNull {
            AppTestDriver.click(settings, R.id.moreHouses)
            runCatching { AppTestDriver.awaitStarted(HouseInfoActivity::class.java, 2_000) }.getOrNull()
        }
        val info = AppTestDriver.launch(HouseInfoActivity::class.java, opened!!)
        assertTrue(AppTestDriver.shownTexts(info).toString(), AppTestDriver.loopUntil { AppTestDriver.shownTexts(info).contains(title) })
    }

    /** The More tab, once the main screen has loaded. */
    private fun moreTab(main: MainActivity) {
        AppTestDriver.loopFor(3000)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.moreMainFragment
        AppTestDriver.loopFor(500)
    }

    private fun switchIn(view: View): CompoundButton? = view as? CompoundButton
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { switchIn(group.getChildAt(it)) } }

    /** The center's tunnel state (its OVPN_STATE_0 property) as the stand-in holds it. */
    private fun tunnel(centerHouse: String): String = server.devices(server.house(centerHouse).getAsJsonArray("controllers")[0].asJsonObject["id"].asString)
        .first().getAsJsonArray("properties").map { it.asJsonObject }.first { it["id"].asString == "OVPN_STATE_0" }["value"].asString

    private fun <T : Activity> open(type: Class<T>): T = AppTestDriver.launch(type, AppTestDriver.awaitStarted(type))
}
