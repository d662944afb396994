package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import android.animation.ValueAnimator
import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.CloudServer

/** A device added through the wizard as a user opens it: the main screen's add button, "Add device", a tile. */
@RunWith(RobolectricTestRunner::class)
class WizardScreensTest {
    private val server: CloudServer = AppTestDriver.startServer().setPlatformVersion("2.3.0")

    @After
    fun tearDown() = server.stop()

    @Test
    fun addsZwaveDeviceToTheHousesHub() {
        val (wizard, hub, nodeId) = switchJoinsTheHub(server)
        server.finishInclusion(hub, nodeId)
        awaitStep(wizard, "endSetup")

        // the end step: the switch is named and put in a room it lists, one of the chosen house's
        AppTestDriver.type(wizard, R.id.deviceTitle, "Attic light")
        val rooms = AppTestDriver.view(wizard, R.id.chipGroup) as ViewGroup
        assertTrue(loopUntil { AppTestDriver.shownTextsIn(rooms) == listOf("Porch", "Attic") })
        rooms.children.single { (it as TextView).text == "Attic" }.performClick()
        step(wizard, R.id.complete)
        assertTrue(loopUntil { wizard.isFinishing })
        val device = server.device(hub, nodeId)
        assertEquals("Attic light", device.get("title").asString)
        assertEquals("Cottage", server.house(device.get("houseId").asString).get("title").asString)
        val houseRooms = server.house(device.get("houseId").asString).getAsJsonArray("houseGroups").map { it.asJsonObject }
        assertEquals(listOf("Porch", "Attic"), houseRooms.map { it.get("title").asString })
        assertTrue(houseRooms[1].getAsJsonArray("deviceList").any { it.asString == device.get("id").asString })
    }
}

/**
 * The user leaves the app while the switch ends its interview, so its messages reach no adding step:
 * back on the step, the wizard asks the stand-in for the adding operation and the device, and ends on
 * its success step.
 */
@RunWith(RobolectricTestRunner::class)
class ZwaveAddingAfterReturnTest {
    private val server: CloudServer = AppTestDriver.startServer().setPlatformVersion("2.3.0")

    @After
    fun tearDown() = server.stop()

    @Test
    fun theAddingStepAsksForTheOperationWhenTheUserComesBack() {
        val (wizard, hub, nodeId) = switchJoinsTheHub(server)
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, wizard, "performPause")
        server.finishInclusion(hub, nodeId)
        AppTestDriver.loopFor(500)
        ReflectionHelpers.callInstanceMethod<Any>(
            Activity::class.java, wizard, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"),
        )
        awaitStep(wizard, "endSetup")
    }
}

/**
 * Two houses, each with a cloud hub, the second (not the main screen's) with a Z-Wave hub too; the
 * Switch tile's wizard through the choice of that house and hub, add by hand and the preparation
 * step to the hub's inclusion, where the switch joins (its button pressed): the wizard on its adding
 * step, the hub and the switch's node id.
 */
private fun switchJoinsTheHub(server: CloudServer): Triple<WizardActivity, String, String> {
    val home = server.addHouse(LOGIN, "Home", "Kitchen")
    server.setControllerType(server.addController(home, "Home hub"), "MQTT", false, "CONNECTED")
    val houseId = server.addHouse(LOGIN, "Cottage", "Porch", "Attic")
    server.setControllerType(server.addController(houseId, "Cloud hub"), "MQTT", false, "CONNECTED")
    val hub = server.addController(houseId, "Z-Wave hub")
    server.setControllerType(hub, "Z_WAY", false, "CONNECTED")
    val main = AppTestDriver.signIn()
    AppTestDriver.networkAvailable()
    assertTrue(loopUntil { server.openSockets() > 0 })

    // animations off, as on a test device: the adding step's progress animation runs as long as
    // its stage (two minutes), and the looper would run the clock to the stage's time-out with it
    ReflectionHelpers.callStaticMethod<Any>(ValueAnimator::class.java, "setDurationScale", ClassParameter.from(Float::class.javaPrimitiveType, 0f))
    val wizard = openWizard(main, main.getString(R.string.switch_title))
    clickWhenShown(wizard, "Cottage")
    step(wizard, R.id.confirmButton)
    step(wizard, R.id.addManually)
    step(wizard, R.id.proceed)
    // the hub now listens for the switch, which joins by radio when its button is pressed
    assertTrue(loopUntil { server.including(hub) })
    awaitStep(wizard, "activateZwave")
    AppTestDriver.loopFor(300)
    val nodeId = server.includeDevice(hub, AppTestDriver.switchable("Switch", "SWITCH", "false"))
    awaitStep(wizard, "unifiedProcessAdding")
    AppTestDriver.loopFor(300)
    return Triple(wizard, hub, nodeId)
}
