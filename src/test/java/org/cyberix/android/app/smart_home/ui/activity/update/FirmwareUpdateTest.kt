/*
 * Drives the app against a CloudServer to check device firmware updates and the forced app update.
 * The server holds one hub with three Z-Wave devices, two flagged as needing an update. The test
 * signs in, opens the updates row on the More tab, checks that only the flagged devices are
 * listed, and starts one update through its row's icon button, which it confirms by reading the
 * progress the server stores. It then fakes a store app on the device and makes the server require
 * another app version, so that reopening the updates screen leads to ForcedUpdateActivity, whose
 * left button must start a market intent aimed at the store package.
 */
package org.cyberix.android.app.smart_home.ui.activity.update

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.click
import org.cyberix.android.app.smart_home.AppTestDriver.launch
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer

/** Firmware updates from the More tab, and the update the server forces on an old app. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {
    /**
     * Each test instance starts its own server when it is created; tearDown stops it, so nothing
     * carries over to other test classes.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun updatesListsDevicesAndStartsOneAndAnOldAppIsSentToTheStore() {
        val houseId = server.addHouse(LOGIN, "Home", "Kitchen")
        val hub = server.addController(houseId, "Z-Wave hub")
        val sensor = server.addDevice(hub, "Kitchen", zwave("Leak sensor", true))
        server.addDevice(hub, "Kitchen", zwave("Door sensor", true))
        server.addDevice(hub, "Kitchen", zwave("Old lamp", false))
        val main = AppTestDriver.signIn()

        click(main, R.id.moreMainFragment)
        // the updates row shows once the devices' updates are known
        assertTrue(loopUntil { AppTestDriver.shown(main, R.id.updateProcesses) })
        click(main, R.id.updateProcesses)
        val updates = launch(DevicesUpdateActivity::class.java, AppTestDriver.awaitStarted(DevicesUpdateActivity::class.java))
        val rows = AppTestDriver.view(updates, R.id.devicesRecycler) as RecyclerView
        // Two rows, one for each flagged device, because the unflagged lamp gets none; loopUntil
        // keeps the looper running until the adapter has bound both rows.
        assertTrue(loopUntil { rows.childCount == 2 })
        println("### updates: ${shownTexts(updates)}")
        assertTrue(AppTestDriver.shownTextsIn(rows).containsAll(listOf("Leak sensor", "Door sensor")))
        assertTrue("Old lamp" !in shownTexts(updates))
        // The Later text is tapped before any row is used.
        AppTestDriver.clickText(updates, "Later")

        // the row's download button starts the sensor's update
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Leak sensor" in AppTestDriver.shownTextsIn(it) }
        // iconButtonIn returns the first CyberixIconButton in the row, and the test takes that as
        // the download button.
        iconButtonIn(row)!!.performClick()
        // The device's own id is what follows the hub id and one more character: with a hub id of
        // 3 characters, substring(4). The safe calls keep the loop polling while the device or
        // field is missing, and progress 0 marks a started update.
        assertTrue(loopUntil { server.device(hub, sensor.substring(hub.length + 1))?.get("firmwareUpgradeProgress")?.asInt == 0 })
        // Gives the screen time to handle the server's answer before its texts are printed.
        AppTestDriver.loopFor(1_000)
        println("### started: ${shownTexts(updates)}")

        // the server no longer serves this app version: the next request sends the user to the update screen
        val store = ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's package manager records the app as installed from the store package and
        // registers a store activity that takes VIEW intents with market URIs, so the store intent
        // the app builds can resolve.
        shadowOf(app.packageManager).apply {
            setInstallSourceInfo(app.packageName, store.packageName, store.packageName)
            addActivityIfNotPresent(store)
            addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("market")
            })
        }
        server.requireAppVersion("2.28")
        // Closing the first updates screen and tapping the row again makes a new request, and that
        // request is the one that meets the version check.
        updates.finish()
        AppTestDriver.clickShown(main, R.id.updateProcesses)
        // The updates screen still starts first; the forced update screen follows it.
        launch(DevicesUpdateActivity::class.java, AppTestDriver.awaitStarted(DevicesUpdateActivity::class.java))
        val forced = launch(ForcedUpdateActivity::class.java, AppTestDriver.awaitStarted(ForcedUpdateActivity::class.java))
        println("### forced: ${shownTexts(forced)}")
        AppTestDriver.clickShown(forced, R.id.leftButton)
        var opened: Intent? = null
        // Each pass drains the starts since the previous pass and keeps the first one with a
        // market URI, so a store start is caught whenever it happens during the loop.
        assertTrue("no store opened: ${shownTexts(forced)}", loopUntil {
            opened = AppTestDriver.drainStartedActivities().firstOrNull { it.data?.scheme == "market" }
            opened != null
        })
        // The intent names the store package itself, not only a market URI.
        assertEquals("com.android.vending", opened!!.`package`)
    }

    /**
     * Depth-first in child order; null when the subtree holds no icon button.
     */
    private fun iconButtonIn(view: View): View? = when (view) {
        is CyberixIconButton -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { iconButtonIn(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Every device gets the same class and type; only the title and the update flag differ.
     */
    private fun zwave(title: String, updateRequired: Boolean) = JsonObject().apply {
        addProperty("title", title)
        addProperty("classType", "SENSOR_OPEN")
        addProperty("deviceType", "Z_WAY_DEVICE")
        addProperty("updateRequired", updateRequired)
    }
}
