package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.ui.stage.ScanQrResultHandler
import com.google.gson.JsonObject
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.clickShown
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ScanQRFragment
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import standin.WifiDeviceSetup

/**
 * Matter over Wi-Fi from the add sheet's Matter badge and its protocol list: the house (its hub),
 * the device's code, which the hub does not know yet, and the preparation step, whose button has
 * the hub look for the device.
 */
@RunWith(RobolectricTestRunner::class)
class MatterWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun matterOverWifiHasTheHubLookForTheDevice() {
        val hub = homeWithHub(server)
        val main = AppTestDriver.signIn()
        openAddSheet(main)
        clickWhenShown(main, main.getString(R.string.matter))
        assertTrue(loopUntil { main.getString(R.string.choose_protocol_type) in shownTexts(main) })
        clickWhenShown(main, main.getString(R.string.matter_over_wifi))
        val wizard = AppTestDriver.launch(WizardActivity::class.java, AppTestDriver.awaitStarted(WizardActivity::class.java))
        clickWhenShown(wizard, "Home")
        awaitStep(wizard, "scanQR")

        ScanQrResultHandler(current(wizard) as ScanQRFragment).barcodeResult(code("MT:Y.K9042C00KA0648G00"))
        awaitStep(wizard, "prepareZwave")
        assertTrue(loopUntil { wizard.getString(R.string.matter_setup_title) in shownTexts(wizard) })
        clickShown(wizard, R.id.proceed)
        // the hub now looks for the device; the device answers it, not the app
        assertTrue(loopUntil { server.including(hub) })
    }
}

/**
 * The Wi-Fi socket: the house, the code on the socket (its access point), "Turn on socket", whose
 * "Next" has the house's hub make the socket's broker account, the home Wi-Fi (typed, location
 * access not allowed), and the adding step, which joins the socket's access point and opens the
 * set-up connection to the socket at its gateway.
 */
@RunWith(RobolectricTestRunner::class)
class WifiSocketWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()
    private val socket = WifiDeviceSetup("A1:B2:C3:D4:E5:F6", "SW-PLG01")

    @After
    fun tearDown() {
        socket.stop()
        server.stop()
    }

    @Test
    fun theSocketsBrokerAccountComesFromTheHousesHubAndTheAppReachesTheSocket() {
        val hub = homeWithHub(server)
        val main = AppTestDriver.signIn()
        openAddSheet(main)
        clickWhenShown(main, main.getString(R.string.add_smart_socket_title))
        // the socket tile lists the socket models: the Wi-Fi one, and the Matter one
        assertTrue(loopUntil { main.getString(R.string.choose_socket_type) in shownTexts(main) })
        clickWhenShown(main, main.getString(R.string.wifi_socket))
        val wizard = AppTestDriver.launch(WizardActivity::class.java, AppTestDriver.awaitStarted(WizardActivity::class.java))
        clickWhenShown(wizard, "Home")
        awaitStep(wizard, "scanQR")
        ScanQrResultHandler(current(wizard) as ScanQRFragment).barcodeResult(code("WIFI:S:ACME-SW-1234;P:device-secret;;"))

        awaitStep(wizard, "wifiSetupIntro")
        assertTrue(wizard.getString(R.string.turn_on_socket) in shownTexts(wizard))
        assertTrue(wizard.getString(R.string.next) in buttonTexts(wizard, R.id.indicatorBlink))
        clickShown(wizard, R.id.indicatorBlink)
        awaitStep(wizard, "wifiList")
        // location access not allowed yet: the list's place offers to try again or to open the settings
        assertTrue(loopUntil { wizard.getString(R.string.try_again) in buttonTexts(wizard, R.id.noGeoRetry) })
        assertTrue(wizard.getString(R.string.open_settings) in buttonTexts(wizard, R.id.noGeoSettings))
        assertEquals(hub, (wizard.getPlatformViewModel().configSubject.value?.data as MqttConfig).controllerId)
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val callbacks = connectivity.networkCallbacks.size
        enterHomeWifi(wizard)

        // the adding step asks for the socket's access point; the phone joins it, and its gateway is
        // the socket (here this machine)
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { gateway = socket.gateway() })
        awaitStep(wizard, "wifiProcessAdding")
        assertTrue(loopUntil { connectivity.networkCallbacks.size > callbacks })
        AppTestDriver.networkAvailable()
        assertTrue("${shownTexts(wizard)}", loopUntil { socket.connections() > 0 })
        // the app reads the socket's HELLO and sends it the home network and the hub's broker account
        val broker = wizard.getPlatformViewModel().configSubject.value?.data as MqttConfig
        assertTrue("${shownTexts(wizard)}", loopUntil { socket.configs().isNotEmpty() })
        assertEquals("Home-2G", socket.configs()[0].ssid.toStringUtf8())
        assertEquals(broker.generatedBrokerLogin, socket.configs()[0].mqttLogin)
    }
}

/**
 * The smart speaker: the house, the home Wi-Fi, then how the speaker gets it (by sound), the sound
 * step with the hub's broker account, and the adding step, which waits for the speaker and moves on
 * once the speaker is online.
 */
@RunWith(RobolectricTestRunner::class)
class SmartSpeakerWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theSpeakerIsGivenTheHomeWifiBySoundAndAwaited() {
        val hub = homeWithHub(server)
        val main = AppTestDriver.signIn()
        val wizard = openWizard(main, main.getString(R.string.smart_speaker))
        clickWhenShown(wizard, "Home")
        awaitStep(wizard, "wifiList")
        enterHomeWifi(wizard)
        // the credentials step's proceed remembers the typed password for the network
        assertEquals("wifi-secret", wizard.getSharedPreferences("wifi_prefs", 0).getString("pwHome-2G", null))

        awaitStep(wizard, "qrSoundSelection")
        clickWhenShown(wizard, wizard.getString(R.string.sound_connection))
        awaitStep(wizard, "mqttCameraSoundGen")
        // the hub made the speaker's broker account, with which the app registers the speaker
        assertTrue(loopUntil { server.devices(hub).isNotEmpty() })
        clickShown(wizard, R.id.proceed)
        awaitStep(wizard, "wifiProcessAdding")
        assertTrue(wizard.getString(R.string.preparation_connection) in shownTexts(wizard))
        assertFalse(wizard.getString(R.string.device_adding_error_platform) in shownTexts(wizard))
        // the waiting step checks the speaker by the node the sound gave it
        val broker = wizard.getPlatformViewModel().configSubject.value?.data as MqttConfig
        assertTrue("${server.deviceReads()}", loopUntil { "$hub/${broker.generatedNodeId}" in server.deviceReads() })

        // the speaker joins the hub's broker with that account: it is online, and the step moves on
        val speaker = JsonObject().apply { addProperty("title", "Smart speaker"); addProperty("deviceType", "SMART_SPEAKER") }
        server.joinBroker(broker.generatedBrokerLogin, broker.generatedBrokerPassword, speaker)
        awaitStep(wizard, "endSetup")
        assertTrue(loopUntil { wizard.getString(R.string.complete_text) in shownTexts(wizard) })
    }
}

/** A house "Home" with a room and its cloud hub (the virtual MQTT controller that Wi-Fi devices join); returns the hub's id. */
private fun homeWithHub(server: CloudServer): String {
    val houseId = server.addHouse(LOGIN, "Home", "Kitchen")
    val hub = server.addController(houseId, "Cloud")
    server.setControllerType(hub, "VirtualMQTT", true, "CONNECTED")
    return hub
}
