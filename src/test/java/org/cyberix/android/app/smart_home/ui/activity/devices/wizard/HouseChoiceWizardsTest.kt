package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import standin.CloudServer
import standin.LocalHubStandIn
import standin.WifiDeviceSetup

/**
 * The local hub tile with two houses and two hubs on the home network: the hub search step lists
 * the hubs that answer, and the one the user picks is the center the wizard goes on with, to the
 * step that reads the hub's own code.
 */
@RunWith(RobolectricTestRunner::class)
class LocalHubWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()
    private val secondCenter: CloudServer = CloudServer().start()
    private val hubs = listOf(
        LocalHubStandIn("SL10-00A1", server.address()).start(),
        LocalHubStandIn("SL10-00B2", secondCenter.address()).start(),
    )

    @After
    fun tearDown() {
        hubs.forEach { it.stop() }
        secondCenter.stop()
        server.stop()
    }

    @Test
    fun theHubPickedAmongTheFoundOnesIsTheCenterTheWizardGoesOnWith() {
        twoHousesWithHubs(server)
        val main = AppTestDriver.signIn()
        val wizard = openWizard(main, main.getString(R.string.local_hub), main.getString(R.string.sl_10))
        clickWhenShown(wizard, "Cottage")
        awaitStep(wizard, "localHubList")
        assertTrue(shownTexts(wizard).toString(), loopUntil { "SL10-00A1" in shownTexts(wizard) })
        clickWhenShown(wizard, "SL10-00B2")
        awaitStep(wizard, "localHubQr")
        val settings = wizard.getSharedPreferences("authiot", Context.MODE_PRIVATE)
        assertEquals(secondCenter.address(), settings.getString("sl_server_url", null))
    }
}

/**
 * The smart relay tile with two houses: the house the user taps leads to the scanner, and the relay
 * about to join gets its broker account from that house's hub; the wizard lists the Wi-Fi networks
 * in range once the user allows location access, the user picks the home one, then the relay's own
 * access point, which the app lists (with location off, the no-location block stands in its place)
 * and has the phone join, and the app sends the relay (here its stand-in) the home Wi-Fi and that
 * broker account.
 */
@RunWith(RobolectricTestRunner::class)
class RelayWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()
    private val relay = WifiDeviceSetup("A1:B2:C3:D4:E5:10", "SW-RLY01")

    @After
    fun tearDown() {
        relay.stop()
        server.stop()
    }

    @Test
    fun theRelayGetsItsBrokerAccountFromTheChosenHousesHub() {
        val cottageHub = twoHousesWithHubs(server)
        val main = AppTestDriver.signIn()
        val wizard = openWizard(main, main.getString(R.string.add_smart_relay_title), main.getString(R.string.wifi_relay))
        clickWhenShown(wizard, "Cottage")
        awaitStep(wizard, "scanQR")
        step(wizard, R.id.addManually)
        awaitStep(wizard, "wifiSetupIntro")
        assertTrue(wizard.getString(R.string.turn_on_relay) in shownTexts(wizard))
        step(wizard, R.id.indicatorBlink)
        awaitStep(wizard, "wifiList")
        assertEquals(listOf(cottageHub), server.brokerAccountControllers())
        pickHomeWifi(wizard, "CYBERIX-SW-RLY-10")
        awaitStep(wizard, "wifiConnectTutor")
        assertTrue(wizard.getString(R.string.wifi_connect_device_tutor_rly) in shownTexts(wizard))
        // location allowed: the app lists the relay's access point itself (the no-location block's buttons
        // hidden with its message), and asks the phone to join it
        step(wizard, R.id.proceed)
        awaitStep(wizard, "deviceWifiList")
        assertTrue(loopUntil { "CYBERIX-SW-RLY-10" in shownTexts(wizard) })
        assertEquals(listOf("Wi-Fi help", "Connect to wifi device", "CYBERIX-SW-RLY-10", "Update"),
            shownTexts(wizard).filter { it.isNotEmpty() })
        // location turned off there (the system broadcasts the change): the block shows its message and both
        // buttons in the list's place; then the user turns it on again
        val app = RuntimeEnvironment.getApplication()
        val location = shadowOf(app.getSystemService(LocationManager::class.java))
        location.setLocationEnabled(false)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        val block = listOf("Allow location access to find Wi-Fi networks", "Allow location access", "Settings")
        assertTrue("${shownTexts(wizard)}", loopUntil { shownTexts(wizard).containsAll(block) })
        assertFalse("CYBERIX-SW-RLY-10" in shownTexts(wizard))
        location.setLocationEnabled(true)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val callbacks = connectivity.networkCallbacks.size
        clickWhenShown(wizard, "CYBERIX-SW-RLY-10")
        awaitStep(wizard, "wifiProcessAdding")
        assertTrue(loopUntil { connectivity.networkCallbacks.size > callbacks })
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { gateway = relay.gateway() })
        AppTestDriver.networkAvailable()
        assertConfigured(wizard, relay)
    }
}

/**
 * The IR hub tile: the user taps a house, goes back to the house choice (the remembered house is
 * among the loaded ones, and the waiting step the fragment then asks for is in no graph: the
 * choice stays, with its houses, and throws nothing), and goes on with its button; the IR hub gets
 * its broker account from the chosen house's hub, and, once the user has joined the hub's access
 * point, the home Wi-Fi and that account from the app.
 */
@RunWith(RobolectricTestRunner::class)
class IrHubWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()
    private val irHub = WifiDeviceSetup("A1:B2:C3:D4:E5:20", "SW-IRC01")

    @After
    fun tearDown() {
        irHub.stop()
        server.stop()
    }

    @Test
    fun backOnTheHouseChoiceTheIrHubGoesOnWithTheChosenHouse() {
        val cottageHub = twoHousesWithHubs(server)
        val main = AppTestDriver.signIn()
        val wizard = openWizard(main, main.getString(R.string.ir_hub))
        clickWhenShown(wizard, "Cottage")
        awaitStep(wizard, "scanQR")
        wizard.onBackPressedDispatcher.onBackPressed()
        awaitStep(wizard, "chooseHouse")
        assertTrue(shownTexts(wizard).toString(), loopUntil { shownTexts(wizard).containsAll(listOf("Home", "Cottage")) })
        step(wizard, R.id.button)
        awaitStep(wizard, "scanQR")
        step(wizard, R.id.addManually)
        awaitStep(wizard, "wifiSetupIntro")
        assertTrue(wizard.getString(R.string.wifi_adding_irc_hint) in shownTexts(wizard))
        step(wizard, R.id.indicatorBlink)
        awaitStep(wizard, "wifiList")
        assertEquals(listOf(cottageHub), server.brokerAccountControllers())
        enterHomeWifi(wizard)
        awaitStep(wizard, "wifiConnectTutor")
        assertTrue(wizard.getString(R.string.wifi_connect_device_tutor_irc) in shownTexts(wizard))
        joinDeviceAccessPoint(wizard, irHub)
        awaitStep(wizard, "wifiProcessAdding")
        assertConfigured(wizard, irHub)
    }
}

/**
 * Two home networks and the device's open access point are in range (the phone's last scan); the
 * Wi-Fi list asks for location access, the user allows it, and the list shows the two home
 * networks and its update button; the user picks "Home-2G" and types its password.
 */
private fun pickHomeWifi(wizard: WizardActivity, deviceAccessPoint: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(
        ShadowScanResult.newInstance("Home-2G", "a0:b1:c2:d3:e4:01", "[WPA2-PSK-CCMP][ESS]", -45, 2437),
        ShadowScanResult.newInstance("Neighbours", "a0:b1:c2:d3:e4:02", "[WPA2-PSK-CCMP][ESS]", -70, 2412),
        ShadowScanResult.newInstance(deviceAccessPoint, "a0:b1:c2:d3:e4:03", "[ESS]", -40, 2462)))
    val request = shadowOf(wizard).lastRequestedPermission
    shadowOf(app).grantPermissions(*request.requestedPermissions)
    wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    assertTrue("${shownTexts(wizard)}", loopUntil { shownTexts(wizard).containsAll(listOf("Home-2G", "Neighbours")) })
    assertFalse(deviceAccessPoint in shownTexts(wizard))
    assertTrue(wizard.getString(R.string.update) in shownTexts(wizard))
    AppTestDriver.clickText(wizard, "Home-2G")
    awaitStep(wizard, "wifiCredentials")
    AppTestDriver.type(wizard, R.id.pwd, "wifi-secret")
    step(wizard, R.id.proceed)
}

/** Two houses, "Home" and "Cottage", each with its cloud hub; returns the cottage's hub. */
private fun twoHousesWithHubs(server: CloudServer): String {
    var hub = ""
    for (title in listOf("Home", "Cottage")) {
        hub = server.addController(server.addHouse(LOGIN, title, "Hall"), "$title hub")
        server.setControllerType(hub, "VirtualMQTT", true, "CONNECTED")
    }
    return hub
}

/**
 * The tutor step's button opens the system's Wi-Fi panel; there the user joins the device's access
 * point (a Wi-Fi network in the device's subnet 10.24.83.0/24, whose gateway is the device, here the
 * stand-in on this machine) and comes back to the app.
 */
private fun joinDeviceAccessPoint(wizard: WizardActivity, device: WifiDeviceSetup) {
    AppTestDriver.drainStartedActivities()
    step(wizard, R.id.manual)
    assertEquals("android.settings.panel.action.WIFI", AppTestDriver.drainStartedActivities().lastOrNull()?.action)
    val app = RuntimeEnvironment.getApplication()
    val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    val accessPoint = ShadowNetwork.newInstance(2483)
    connectivity.addNetwork(accessPoint, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    connectivity.setNetworkCapabilities(accessPoint,
        NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build())
    connectivity.setLinkProperties(accessPoint, LinkProperties().apply { addLinkAddress(LinkAddress("10.24.83.2/24")) })
    shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { gateway = device.gateway() })
    AppTestDriver.returnTo(wizard)
}

/** The device (its stand-in) got the CONFIG: the home Wi-Fi and the broker account the hub made for it. */
private fun assertConfigured(wizard: WizardActivity, device: WifiDeviceSetup) {
    assertTrue("${shownTexts(wizard)}", loopUntil { device.configs().isNotEmpty() })
    val broker = wizard.getPlatformViewModel().configSubject.value?.data as MqttConfig
    assertEquals("Home-2G", device.configs()[0].ssid.toStringUtf8())
    assertEquals(broker.generatedBrokerLogin, device.configs()[0].mqttLogin)
}
