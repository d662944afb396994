package org.cyberix.android.app.smart_home.ui.activity.devices.wizard

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.cyberix.android.app.smart_home.AppTestDriver
import org.cyberix.android.app.smart_home.AppTestDriver.LOGIN
import org.cyberix.android.app.smart_home.AppTestDriver.click
import org.cyberix.android.app.smart_home.AppTestDriver.clickShown
import org.cyberix.android.app.smart_home.AppTestDriver.clickText
import org.cyberix.android.app.smart_home.AppTestDriver.launch
import org.cyberix.android.app.smart_home.AppTestDriver.loopUntil
import org.cyberix.android.app.smart_home.AppTestDriver.shown
import org.cyberix.android.app.smart_home.AppTestDriver.shownTexts
import org.cyberix.android.app.smart_home.AppTestDriver.type
import org.cyberix.android.app.smart_home_services.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.CloudServer

/**
 * The camera tile: the app gets the camera's broker account from the house's hub and the camera
 * wizard opens; the user picks the house and hub, a wireless camera and the home Wi-Fi, and the QR
 * code the camera reads shows; the camera registers with that account and the adding step, which
 * polls the server, finds it online and leads on to the end step, where the user names the camera
 * and puts it in a new room of the chosen house (not the main screen's, of two with a hub each).
 */
@RunWith(RobolectricTestRunner::class)
class CameraWizardTest {
    private val server: CloudServer = AppTestDriver.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun cameraWizardShowsTheWifiAndQrStepsAndEndsOnceTheCameraRegisters() {
        val home = server.addHouse(LOGIN, "Home", "Kitchen")
        server.setControllerType(server.addController(home, "Home cloud"), "VirtualMQTT", true, "CONNECTED")
        val houseId = server.addHouse(LOGIN, "Cottage", "Porch")
        val hubId = server.addController(houseId, "Cloud")
        server.setControllerType(hubId, "VirtualMQTT", true, "CONNECTED")
        val main = AppTestDriver.signIn()

        clickShown(main, R.id.addButton)
        assertTrue(loopUntil { main.getString(R.string.feature_home_shell_add_device) in shownTexts(main) })
        clickText(main, main.getString(R.string.feature_home_shell_add_device))
        assertTrue(loopUntil { main.getString(R.string.smart_camera) in shownTexts(main) })
        clickText(main, main.getString(R.string.smart_camera))

        val wizard = launch(CameraWizardActivity::class.java, AppTestDriver.awaitStarted(CameraWizardActivity::class.java))
        fun at(step: String) = loopUntil { wizard.resources.getResourceEntryName(wizard.navController!!.currentDestination!!.id) == step }
        assertTrue(loopUntil { "Cottage" in shownTexts(wizard) })
        clickText(wizard, "Cottage")
        assertTrue(at("chooseZwaveHub"))
        assertTrue(loopUntil { AppTestDriver.shownView(wizard, R.id.confirmButton)?.isEnabled == true })
        click(wizard, R.id.confirmButton)

        assertTrue(at("networkConnectionType"))
        clickText(wizard, wizard.getString(R.string.feature_camera_wireless_connection))
        click(wizard, R.id.complete)
        // No Wi-Fi scan here (no location permission): the list offers to try again, which goes on to typing the network.
        assertTrue(at("cameraWifiList"))
        assertTrue(loopUntil { shown(wizard, R.id.noGeoRetry) })
        click(wizard, R.id.noGeoRetry)
        assertTrue(at("cameraWifiCredentials"))
        type(wizard, R.id.ssid, "Home-2G")
        type(wizard, R.id.pwd, "wifi-secret")
        click(wizard, R.id.proceed)

        assertTrue(at("cameraSoundGen"))
        assertTrue(loopUntil { shown(wizard, R.id.connectWithQr) })
        click(wizard, R.id.connectWithQr)
        assertTrue(at("cameraQrGen"))
        val qr = wizard.findViewById<ImageView>(R.id.qr)
        assertTrue(loopUntil { qr.drawable is BitmapDrawable && !shown(wizard, R.id.loadProgressBar) })
        val code = read((qr.drawable as BitmapDrawable).bitmap).split("|").chunked(2).associate { it[0] to it[1] }
        assertEquals("Home-2G", code["SSID"])
        assertEquals("wifi-secret", code["SECRET"])

        click(wizard, R.id.mqttCameraAddingProceed)
        assertTrue(at("cameraProcessLegacy"))
        // The camera logs in with the account from the code; the adding step's next poll finds it online.
        val camera = JsonObject().apply { addProperty("title", "Camera"); addProperty("deviceType", "CAMERA") }
        val cameraId = server.joinBroker(code.getValue("LOGIN"), code.getValue("PASSWORD"), camera)
        assertEquals("${hubId}_${code["NODEID"]}", cameraId)
        val checked = wizard.cameraPairingRepository().checkedDevice
        assertTrue(loopUntil(30_000) { checked.value?.id == cameraId && checked.value!!.online && checked.value!!.isCamera })
        // the camera registers in the next 30 s; then the wizard goes on to its end step
        assertTrue(loopUntil(60_000) { wizard.resources.getResourceEntryName(wizard.navController!!.currentDestination!!.id) == "endSetup" })

        AppTestDriver.type(wizard, R.id.deviceTitle, "Garden camera")
        AppTestDriver.type(wizard, R.id.roomsLayout, "Garden")
        assertTrue(loopUntil { AppTestDriver.shownView(wizard, R.id.complete)?.isEnabled == true })
        click(wizard, R.id.complete)
        assertTrue(loopUntil { wizard.isFinishing })
        val saved = server.device(hubId, code.getValue("NODEID"))
        assertEquals("Garden camera", saved.get("title").asString)
        val garden = server.house(houseId).getAsJsonArray("houseGroups").map { it.asJsonObject }.single { it.get("title").asString == "Garden" }
        assertTrue(garden.getAsJsonArray("deviceList").contains(saved.get("id")))
    }

    /** The text of a QR code, as the camera reads it off the screen: the app draws a pure code (1-module margin), which zxing's finder-pattern search misses now and then. */
    private fun read(bitmap: android.graphics.Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }
}
