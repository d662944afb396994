package org.cyberix.android.app.smart_home.ui.activity

import android.os.SystemClock
import android.view.MotionEvent
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardSettingsActivity
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/** The home tab's security tile: the guard screen lists the guarded devices, arms and disarms on a hold, and its settings save (the devices guarded, always-on). */
@RunWith(RobolectricTestRunner::class)
class GuardScreenTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun securityTileArmsAndDisarmsTheHouseOnAHoldAndItsSettingsSave() {
        val houseId = server.addHouse(AppTestDriver.LOGIN, "Home", "Hall")
        val hub = server.addController(houseId, "Hub")
        server.addDevice(hub, "Hall", AppTestDriver.switchable("Door", "SENSOR_OPEN_CLOSE", "false").apply { addProperty("guardInclude", true) })
        val window = server.addDevice(hub, "Hall", AppTestDriver.switchable("Window", "SENSOR_OPEN_CLOSE", "false"))
        val main = AppTestDriver.signIn()
        AppTestDriver.networkAvailable()
        // the house's guard state reaches the app over its event socket: the user acts once it is open
        assertTrue(AppTestDriver.loopUntil { server.openSockets() > 0 })
        val guard = AppTestDriver.openTile(main, "Security", GuardActivity::class.java)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(guard).containsAll(listOf("Door", guard.getString(R.string.guard_press_for_arming))) })

        AppTestDriver.click(guard, R.id.guardSettingsButton)
        val settings = AppTestDriver.launch(GuardSettingsActivity::class.java, AppTestDriver.awaitStarted(GuardSettingsActivity::class.java))
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shown(settings, R.id.applyButton) })
        // the house's devices under their room, each switch its guard inclusion: the window joins the guard
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(settings, "Window")?.isChecked == false && AppTestDriver.shownTexts(settings).contains("Hall") })
        AppTestDriver.switchOf(settings, "Window")!!.performClick()
        AppTestDriver.click(settings, R.id.guardForceCheckbox)
        AppTestDriver.switchOf(settings, settings.getString(R.string.guard_force_checkbox))!!.performClick()
        AppTestDriver.click(settings, R.id.applyButton)
        assertTrue(AppTestDriver.loopUntil { server.house(houseId)!!["guardAlwaysOn"]?.asBoolean == true })
        assertTrue(server.device(window)!!["guardInclude"].asBoolean)
        // the intrusion alarm the user left on stays on
        assertTrue(AppTestDriver.loopUntil { server.userSettings().toString().contains("mutedEmergencyPushCategories") })
        assertFalse(server.userSettings().toString(), server.userSettings().toString().contains("GUARD_INTRUSION"))

        hold(guard)
        assertTrue(AppTestDriver.loopUntil { server.house(houseId)!!["underGuard"].asBoolean })
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(guard).contains(guard.getString(R.string.guard_press_for_disarming)) })
        hold(guard)
        assertTrue(AppTestDriver.loopUntil { !server.house(houseId)!!["underGuard"].asBoolean })
    }

    /** Presses the hold button until its hold completes. */
    private fun hold(guard: GuardActivity) {
        val button = AppTestDriver.view(guard, R.id.guardHoldAction)
        val down = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        AppTestDriver.loopFor(4000)
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
    }
}
