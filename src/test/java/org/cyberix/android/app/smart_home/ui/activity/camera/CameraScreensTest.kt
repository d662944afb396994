/*
 * Exercises the camera screens against a CloudServer. Tests seed houses, cameras, archive records
 * and tariffs, sign in through AppTestDriver, and open the Cameras tab and a camera's
 * CameraDetailsActivity. They then act on views and check either what is shown or the camera JSON
 * the server now holds. openCamerasTab and openLiveView are the shared path, and openAdvancedRow
 * adds the settings path; ability reads a value back from the server. find and archiveScreen
 * search nested fragment managers, while enabledDay and enabledDays search a shown dialog's views
 * for days that can be picked. Several waits repeat a click inside loopUntil, because a settings
 * row accepts a click only after the camera's settings are applied.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.CamerasMainFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers.callInstanceMethod
import standin.CloudServer

/** The cameras as a signed-in user reaches them: the Cameras tab, a camera's live view, archive (ranges, events, calendar days) and settings. */
@RunWith(RobolectricTestRunner::class)
class CameraScreensTest {
    /**
     * A new server per test instance, stopped in tearDown.
     */
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theCamerasTabListsTheHouseCameras() {
        val main = openCamerasTab()

        // Both titles must show inside the Cameras fragment's own views, not just anywhere in the
        // activity.
        assertTrue(AppTestDriver.loopUntil { camerasShown(main) })
    }

    @Test
    fun aCameraRowOpensItsLiveStream() {
        openLiveView(openCamerasTab(), "Garden")

        assertTrue(AppTestDriver.loopUntil { server.liveRequests().contains("garden-cam") })
        // Only the camera that was tapped gets a live request.
        assertTrue(!server.liveRequests().contains("front-cam"))
    }

    @Test
    fun theCameraSettingsDeleteTheCameraOnceConfirmed() {
        val details = openLiveView(openCamerasTab(), "Garden")
        // R.id.action opens the camera's settings; the room info text shows that they are open.
        AppTestDriver.clickShown(details, R.id.action)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(details).contains(details.getString(R.string.camera_room_info)) })

        AppTestDriver.clickShown(details, R.id.actionButton)
        // The camera still exists after the first tap, so deletion waits for the confirmation
        // below.
        assertNotNull(server.camera("garden-cam"))
        AppTestDriver.clickText(details, details.getString(R.string.feature_camera_delete))

        assertTrue(AppTestDriver.loopUntil { server.camera("garden-cam") == null })
        // Deleting one camera leaves the other on the server.
        assertNotNull(server.camera("front-cam"))
    }

    @Test
    fun theArchiveShowsTheRecordDaysRangesAndEvents() {
        // Today at 00:00:00; the records start at one and three minutes past midnight.
        val today = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0)
        }.timeInMillis
        server.addArchiveRecord("garden-cam", today + 60_000, today + 120_000, "MOTION", ByteArray(300) { 1 })
        server.addArchiveRecord("garden-cam", today + 180_000, today + 240_000, "CONTINUOUS", ByteArray(200) { 2 })
        val details = openLiveView(openCamerasTab(), "Garden")

        AppTestDriver.clickShown(details, R.id.archiveButton)

        assertTrue(AppTestDriver.loopUntil {
            details.findViewById<TimelineView>(R.id.timeRuleView)?.archiveRanges?.size == 2
        })
        // Both the MOTION and the CONTINUOUS record count as events, giving 2 event ranges.
        assertEquals(2, details.findViewById<TimelineView>(R.id.timeRuleView).eventRanges.size)
        // The calendar offers the one day that holds records.
        AppTestDriver.clickShown(details, R.id.calendarButton)
        // For example, on the 7th this is "7"; the calendar must offer that number and no other.
        val day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH).toString()
        // Pickable days are gathered from every dialog still showing, and the list must equal
        // exactly the one day.
        assertTrue(AppTestDriver.loopUntil { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { enabledDays(it.window!!.decorView) } == listOf(day) })
    }

    @Test
    fun theArchiveOffersAReloadWhenTheCameraCannotBeLoaded() {
        val details = openLiveView(openCamerasTab(), "Garden")
        // Waiting for the live request means the screen has loaded the camera before the server
        // goes away.
        assertTrue(AppTestDriver.loopUntil { server.liveRequests().contains("garden-cam") })
        // the server is gone when the archive loads the camera
        server.stop()
        AppTestDriver.clickShown(details, R.id.archiveButton)

        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(details).contains(details.getString(R.string.camera_stream_unavailable)) })
    }

    @Test
    fun aSoundDetectionRecordShowsAsLoudSound() {
        val today = java.util.Calendar.getInstance().apply { set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0) }.timeInMillis
        // A single 00:01–00:02 record of the SOUND_DETECTION type.
        server.addArchiveRecord("garden-cam", today + 60_000, today + 120_000, "SOUND_DETECTION", ByteArray(100) { 1 })
        val details = openLiveView(openCamerasTab(), "Garden")

        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(details).contains(details.getString(R.string.feature_camera_loud_sound)) })
    }

    @Test
    fun aNewCameraNameReachesTheServerAndTheCamerasTab() {
        val main = openCamerasTab()
        val details = openLiveView(main, "Garden")
        AppTestDriver.clickShown(details, R.id.action)

        // The name row gets its click once the camera's settings are applied.
        assertTrue(AppTestDriver.loopUntil {
            // The title row is tapped again on each pass until its edit field shows, since an
            // early tap may be ignored.
            if (AppTestDriver.shownView(details, R.id.camera_title) == null) AppTestDriver.clickText(details, details.getString(R.string.camera_title))
            AppTestDriver.shownView(details, R.id.camera_title) != null
        })
        AppTestDriver.type(AppTestDriver.shownView(details, R.id.camera_title)!!, "Porch")
        AppTestDriver.clickShown(details, R.id.complete)

        assertTrue(AppTestDriver.loopUntil { server.camera("garden-cam")!!.get("title").asString == "Porch" })
        // back on the Cameras tab (the main screen, stopped under the camera's, starts again), the row shows the new name
        val flag = { reason: String -> from(String::class.java, reason) }
        // The main screen is paused and stopped while the details screen is on top, then restarted
        // and resumed after the details screen finishes. The test calls these Activity methods by
        // reflection with their parameter types, in the order a return to the screen goes through.
        callInstanceMethod<Any>(Activity::class.java, main, "performPause")
        callInstanceMethod<Any>(Activity::class.java, main, "performStop", from(Boolean::class.javaPrimitiveType, false), flag("camera"))
        details.finish()
        callInstanceMethod<Any>(Activity::class.java, main, "performRestart", from(Boolean::class.javaPrimitiveType, true))
        callInstanceMethod<Any>(Activity::class.java, main, "performResume", from(Boolean::class.javaPrimitiveType, false), flag("back"))
        // Recomputed on each call from the current CamerasMainFragment; the !! throws if that
        // fragment is not found.
        val rows = { AppTestDriver.shownTextsIn(find(main.supportFragmentManager)!!.binding.root) }
        // The new name must show and the old one must be gone from the tab's rows.
        assertTrue(rows().toString(), AppTestDriver.loopUntil { rows().contains("Porch") && !rows().contains("Garden") })
    }

    @Test
    fun aPastDaysRecordsPlayFromThatDay() {
        // Milliseconds are also zeroed, so pastStart is an exact midnight that can equal the
        // ruler's dayStart.
        val today = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
        }
        // A clone, so today stays unchanged; subtracting a day crosses month ends, for example 1
        // March gives the last day of February.
        val past = (today.clone() as java.util.Calendar).apply { add(java.util.Calendar.DAY_OF_MONTH, -1) }
        val pastStart = past.timeInMillis
        server.addArchiveRecord("garden-cam", today.timeInMillis + 60_000, today.timeInMillis + 120_000, "CONTINUOUS", ByteArray(100) { 3 })
        // 36,000,000 ms is 10 hours, so yesterday holds a 10:00–10:01 continuous record and a
        // 10:03–10:04 motion record.
        server.addArchiveRecord("garden-cam", pastStart + 36_000_000, pastStart + 36_060_000, "CONTINUOUS", ByteArray(300) { 1 })
        server.addArchiveRecord("garden-cam", pastStart + 36_180_000, pastStart + 36_240_000, "MOTION", ByteArray(200) { 2 })
        val details = openLiveView(openCamerasTab(), "Garden")
        AppTestDriver.clickShown(details, R.id.archiveButton)
        val ruler = { details.findViewById<TimelineView>(R.id.timeRuleView) }
        // The archive opens on today, which holds one record.
        assertTrue(AppTestDriver.loopUntil { ruler()?.archiveRanges?.size == 1 })

        // the calendar: the day before today (a page back when that is last month), then its confirmation
        AppTestDriver.clickShown(details, R.id.calendarButton)
        val pastDay = past.get(java.util.Calendar.DAY_OF_MONTH).toString()
        assertTrue(AppTestDriver.loopUntil { ShadowDialog.getShownDialogs().any { it.isShowing } })
        // When yesterday is in another month (this includes 1 January), the calendar first pages
        // back.
        if (past.get(java.util.Calendar.MONTH) != today.get(java.util.Calendar.MONTH)) {
            // The previous-month button and the confirm button are looked up by resource name at
            // run time.
            AppTestDriver.clickShown(details, details.resources.getIdentifier("month_navigation_previous", "id", details.packageName))
        }
        assertTrue(AppTestDriver.loopUntil { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { enabledDays(it.window!!.decorView) }.contains(pastDay) })
        val dayView = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOf { enabledDay(it.window!!.decorView, pastDay) }
        // Climbs from the day's text to the nearest AdapterView and clicks it as an item at the
        // day's position, with id 0, so the grid's item listener gets the pick.
        val grid = generateSequence(dayView.parent) { it.parent }.first { it is android.widget.AdapterView<*> } as android.widget.AdapterView<*>
        grid.performItemClick(dayView, grid.getPositionForView(dayView), 0)
        AppTestDriver.loopFor(50)
        AppTestDriver.clickShown(details, details.resources.getIdentifier("confirm_button", "id", details.packageName))

        // the ruler opens that day with its two records, and the archive plays from its first one
        assertTrue(AppTestDriver.loopUntil { ruler().dayStart == pastStart && ruler().archiveRanges.size == 2 })
        val state = archiveScreen(details.supportFragmentManager)!!.cameraController.headerView as app.camera3.StreamSessionState
        // lastTimestamp / 1000 is compared with millisecond times: the cursor must fall between
        // yesterday's 10:00:00 and 10:04:00.
        assertTrue("cursor ${state.lastTimestamp} day $pastStart", AppTestDriver.loopUntil { state.lastTimestamp / 1000 in pastStart + 36_000_000 until pastStart + 36_240_000 })
        // After 3 s of playback the archive label must show and the cursor must still be within
        // yesterday's 24 hours (86,400,000 ms).
        AppTestDriver.loopFor(3_000)
        assertTrue(AppTestDriver.shownTexts(details).toString(), AppTestDriver.shownTexts(details).contains(details.getString(R.string.archive_stream)))
        assertTrue("cursor ${state.lastTimestamp} day $pastStart", state.lastTimestamp / 1000 in pastStart until pastStart + 86_400_000)
    }

    /**
     * Depth-first through each fragment's child manager; the first CameraArchiveFragment found is
     * returned, or null if there is none.
     */
    private fun archiveScreen(manager: FragmentManager): org.cyberix.android.feature.camera.ui.CameraArchiveFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? org.cyberix.android.feature.camera.ui.CameraArchiveFragment ?: archiveScreen(it.childFragmentManager) }

    /** The calendar's shown day [number] that can be picked. */
    private fun enabledDay(view: View, number: String): View? = when {
        // Hidden views are skipped together with everything under them.
        !view.isShown -> null
        view is TextView -> view.takeIf { view.isEnabled && view.text.toString() == number }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { enabledDay(view.getChildAt(it), number) }
        else -> null
    }

    /** The calendar's day numbers that can be picked. */
    private fun enabledDays(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Only enabled texts that parse as integers count, so labels that are not numbers are left
        // out.
        view is TextView -> listOfNotNull(view.text.toString().takeIf { view.isEnabled && it.toIntOrNull() != null })
        view is ViewGroup -> (0 until view.childCount).flatMap { enabledDays(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theDvrSettingsOpenTheTariffs() {
        // A FREE tariff with no prices and a PAID one with a single monthly price of 100 RUB.
        server.addTariff(tariff("FREE", JsonArray()))
        server.addTariff(tariff("PAID", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("id", "month"); addProperty("duration", 1); addProperty("durationUnit", "MONTH")
                addProperty("currency", "RUB"); addProperty("cost", 100)
            })
        }))
        val house = server.addHouse(LOGIN, "Country house", "Kitchen")
        server.addCamera(house, camera("front-cam", "Front door")).addCamera(house, camera("garden-cam", "Garden").apply {
            add("abilityStateList", JsonParser.parseString(
                """{"CHANGE_IR_ON_OFF":{"controlAllowed":true,"currentValue":"AUTO","valueConstraint":{"values":["AUTO","DAY","NIGHT"]}}}"""))
        })
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.camerasMainFragment)
        val details = openLiveView(main, "Garden")
        AppTestDriver.clickShown(details, R.id.action)

        // The DVR row gets its click once the camera's settings are applied.
        assertTrue(AppTestDriver.loopUntil {
            // The DVR row is tapped on each pass while it shows, until the tariffs button appears.
            if (AppTestDriver.shownView(details, R.id.dvrSettings) != null) AppTestDriver.clickText(details, details.getString(R.string.dvr_settings))
            AppTestDriver.shownView(details, R.id.buttonToTariff) != null
        })
        AppTestDriver.drainStartedActivities()

        AppTestDriver.clickShown(details, R.id.buttonToTariff)
        val tariffs = AppTestDriver.launch(TariffsActivity::class.java, AppTestDriver.awaitStarted(TariffsActivity::class.java))

        assertTrue(AppTestDriver.loopUntil {
            // The connect text must appear exactly twice, once per seeded tariff.
            AppTestDriver.shownTexts(tariffs).count { it == tariffs.getString(R.string.to_connect_string2) } == 2
        })
    }

    @Test
    fun aPickedAntiFlickerReachesTheCamera() {
        // The antiflicker ability starts at "1" out of "0", "1" and "2"; picking "60 Hz" is
        // expected to store "2".
        val details = openAdvancedRow("""{"change_antiflicker":{"controlAllowed":true,"currentValue":"1","valueConstraint":{"values":["0","1","2"]}}}""",
            """{"antiflicker":"1"}""", R.string.display_settings)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownTexts(details).contains("60 Hz") })

        AppTestDriver.clickText(details, "60 Hz")
        AppTestDriver.clickShown(details, R.id.saveAction)

        // Read back from the server's copy of the camera.
        assertTrue(AppTestDriver.loopUntil { ability("change_antiflicker") == "2" })
    }

    @Test
    fun aMicrophoneTurnedOnReachesTheCamera() {
        // The microphone starts off at "0"; after the switch and save, "1" is expected.
        val details = openAdvancedRow("""{"change_mic_on_off":{"controlAllowed":true,"currentValue":"0","valueConstraint":{"values":["0","1"]}}}""",
            """{"mic_on_off":"0"}""", R.string.microphone_settings)
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(details, details.getString(R.string.microphone)) != null })

        AppTestDriver.switchOf(details, details.getString(R.string.microphone))!!.performClick()
        // Gives the switch's change a moment on the looper before saving.
        AppTestDriver.loopFor(50)
        AppTestDriver.clickShown(details, R.id.saveAction)

        assertTrue(AppTestDriver.loopUntil { ability("change_mic_on_off") == "1" })
    }

    @Test
    fun aRecordingScheduleSetForEveryDayReachesTheCamera() {
        val house = server.addHouse(LOGIN, "Country house", "Kitchen")
        server.addCamera(house, camera("front-cam", "Front door")).addCamera(house, camera("garden-cam", "Garden").apply {
            // Record mode "event", with both scheduler abilities starting without a schedule.
            add("abilityStateList", JsonParser.parseString("""{"change_record_mode":{"controlAllowed":true,"currentValue":"event"},""" +
                """"change_scheduler_record":{"controlAllowed":true,"currentValue":""},"change_evi_scheduler_record":{"controlAllowed":true,"currentValue":""}}"""))
            add("states", JsonParser.parseString("""{"record_mode":"event"}"""))
        })
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.camerasMainFragment)
        val details = openLiveView(main, "Garden")
        AppTestDriver.clickShown(details, R.id.action)
        val enable = details.getString(R.string.enable_schedule)
        assertTrue(AppTestDriver.loopUntil {
            if (AppTestDriver.shownView(details, R.id.recordSchedule) != null) AppTestDriver.clickText(details, details.getString(R.string.record_schedule))
            AppTestDriver.switchOf(details, enable) != null
        })
        AppTestDriver.loopFor(50)

        AppTestDriver.switchOf(details, enable)!!.performClick()
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.switchOf(details, details.getString(R.string.every_day)) != null })
        AppTestDriver.switchOf(details, details.getString(R.string.every_day))!!.performClick()
        // Save is enabled only once the schedule has changed.
        assertTrue(AppTestDriver.loopUntil { AppTestDriver.shownView(details, R.id.save)?.isEnabled == true })
        AppTestDriver.clickShown(details, R.id.save)

        // the camera keeps the schedule of whichever scheduler the app writes: every day, Monday to Sunday
        assertTrue(AppTestDriver.loopUntil {
            // Either scheduler counts. Its value is parsed as a week object whose day arrays hold
            // intervals, and Monday and Sunday must each hold exactly one.
            listOf("change_scheduler_record", "change_evi_scheduler_record").map { ability(it) }.any {
                it.isNotEmpty() && JsonParser.parseString(it).asJsonObject.let { week -> week.getAsJsonArray("monday").size() == 1 && week.getAsJsonArray("sunday").size() == 1 }
            }
        })
    }

    /** The Garden camera with these abilities and states, its settings, their advanced part and the row titled [row] there. */
    private fun openAdvancedRow(abilities: String, states: String, row: Int): CameraDetailsActivity {
        val house = server.addHouse(LOGIN, "Country house", "Kitchen")
        server.addCamera(house, camera("front-cam", "Front door")).addCamera(house, camera("garden-cam", "Garden").apply {
            add("abilityStateList", JsonParser.parseString(abilities))
            add("states", JsonParser.parseString(states))
        })
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.camerasMainFragment)
        val details = openLiveView(main, "Garden")
        AppTestDriver.clickShown(details, R.id.action)
        // The advanced row gets its click once the camera's settings are applied.
        assertTrue(AppTestDriver.loopUntil {
            // The advanced row is tapped on each pass while it shows, until the requested row's
            // title appears.
            if (AppTestDriver.shownView(details, R.id.advancedSettings) != null) AppTestDriver.clickText(details, details.getString(R.string.advanced_settings))
            AppTestDriver.shownTexts(details).contains(details.getString(row))
        })
        AppTestDriver.clickText(details, details.getString(row))
        return details
    }

    /**
     * Reads abilityStateList.<key>.currentValue from the server's Garden camera; the !! throws if
     * the camera is gone.
     */
    private fun ability(key: String) =
        server.camera("garden-cam")!!.getAsJsonObject("abilityStateList").getAsJsonObject(key).get("currentValue").asString

    private fun tariff(type: String, prices: JsonArray) = JsonObject().apply {
        // For example, "PAID" gives the name "PAID plan".
        addProperty("name", "$type plan")
        addProperty("type", type)
        add("priceItemList", prices)
    }

    /** A house with two cameras, signed in, on the Cameras tab. */
    private fun openCamerasTab(): MainActivity {
        val house = server.addHouse(LOGIN, "Country house", "Kitchen")
        // addCamera returns the server, so the two calls chain.
        server.addCamera(house, camera("front-cam", "Front door")).addCamera(house, camera("garden-cam", "Garden"))
        val main = AppTestDriver.signIn()
        AppTestDriver.click(main, R.id.camerasMainFragment)
        return main
    }

    /** The live view of the camera whose row shows [title]. */
    private fun openLiveView(main: MainActivity, title: String): CameraDetailsActivity {
        AppTestDriver.loopUntil { camerasShown(main) }
        AppTestDriver.drainStartedActivities()
        AppTestDriver.clickText(main, title)
        return AppTestDriver.launch(CameraDetailsActivity::class.java, AppTestDriver.awaitStarted(CameraDetailsActivity::class.java))
    }

    private fun camerasShown(main: MainActivity): Boolean {
        // Null until the Cameras fragment exists somewhere in the activity's fragment tree.
        val tab = find(main.supportFragmentManager)
        return tab != null && AppTestDriver.shownTextsIn(tab.binding.root).containsAll(listOf("Front door", "Garden"))
    }

    private fun camera(id: String, title: String) = JsonObject().apply {
        addProperty("id", id)
        addProperty("title", title)
    }

    private fun find(manager: FragmentManager): CamerasMainFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? CamerasMainFragment ?: find((it as Fragment).childFragmentManager) }
}
